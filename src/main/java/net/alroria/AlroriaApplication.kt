package net.alroria

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AlroriaApplication: Application() {
    private val logger: Logger = LoggerFactory.getLogger(AlroriaApplication::class.java)

    /**
     * ThreeTen date/time classes need their time zone data loaded. This call loads it once per
     * process, before any other component runs.
     */
    override fun onCreate() {
        logger.info("===== AlroriaApplication created =====")
        super.onCreate()

        // set up date/time utils
        AndroidThreeTen.init(this)
    }
}
