/*
 * Walks a class's generic superclass chain and returns the first ViewModel subclass given as a
 * type argument.
 */
package app.mvvm.util.reflect.generic

import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

object ClassUtils {

    /**
     * The view model class a screen names as its type argument, looked up along its superclasses;
     * null when it names none.
     */
    @JvmStatic
    fun getViewModelClass(clazz: Class<*>): Class<*>? {
        var type = clazz.genericSuperclass
        while (type != null) {
            if (type is ParameterizedType) {
                // Only plain Class arguments count; a type variable or wildcard is passed over.
                type.actualTypeArguments.firstOrNull { it is Class<*> && ViewModel::class.java.isAssignableFrom(it) }
                    ?.let { return it as Class<*> }
                // The walk continues from the raw class, so a generic base without a ViewModel
                // argument is skipped past.
                type = (type.rawType as Class<*>).genericSuperclass
            } else {
                type = (type as? Class<*>)?.genericSuperclass
            }
        }
        return null
    }
}
