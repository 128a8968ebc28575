/*
 * Maps the user's bucket number to one of three plane constants; as a () -> Int it can be passed
 * straight to lazy.
 */
package com.zenbenia.logic.main

object PlaneProvider : () -> Int {
    const val PLANE_1 = 1

    const val PLANE_2 = 2

    const val PLANE_3 = 3

    /**
     * The bucket ranges are inclusive: 0–33 gives PLANE_1 and 34–66 gives PLANE_2. Anything else
     * gives PLANE_3, including negative values and values above 66.
     */
    private fun planeType() = core.vpn.logic.util.bucket.UserBucket.getBucket().let {
        when (it) {
            in 0..33 -> PLANE_1
            in 34..66 -> PLANE_2
            else -> PLANE_3
        }
    }

    override fun invoke(): Int {
        return planeType()
    }
}
