/*
 * Declares empty DAO interfaces, with implementations, for the remaining tables.
 */
package downloader.core.storage.dao

import androidx.room.RoomDatabase

/*
 * The DAOs of the tables the HTTP engine does not use (it resumes from the file on disk) and the
 * BT module keeps to itself.
 */
interface TaskThreadDao

/**
 * db is a plain constructor parameter, not a property, so no reference to it is kept; the same
 * holds for the classes below.
 */
class TaskThreadDaoImpl(db: RoomDatabase) : TaskThreadDao

interface BtResumeDataDao

class BtResumeDataDaoImpl(db: RoomDatabase) : BtResumeDataDao

interface MetadataInfoDao

class MetadataInfoDaoImpl(db: RoomDatabase) : MetadataInfoDao

interface CacheDlSpanDao

class CacheDlSpanDaoImpl(db: RoomDatabase) : CacheDlSpanDao
