/*
 * Holds a list of BtFile values and deletes its task key's entry from
 * DownloadDispatcher.liveBtFilesHolder once its last observer is removed.
 */
package com.pelvobex.download

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.pelvobex.download.publish.BtFile

class BtFilesLiveData(private val taskKey: String) : MutableLiveData<List<BtFile>>() {
    override fun removeObserver(observer: Observer<in List<BtFile>>) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            DownloadDispatcher.liveBtFilesHolder.remove(taskKey)
        }
    }
}
