package vpn.service.jobs.status

/**
 * Marks the end of a service teardown job.
 */
object ServiceJobDone
