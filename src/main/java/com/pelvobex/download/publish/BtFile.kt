package com.pelvobex.download.publish

/** One file inside a BT task. */
class BtFile
