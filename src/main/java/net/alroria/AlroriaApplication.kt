package net.alroria

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AlroriaApplication: Application() {
    // Made on first use in onCreate: logback configures itself on the first logger, and it finds
    // the app's files directory (DATA_DIR) only after the Application has been created.
    private val logger: Logger by lazy { LoggerFactory.getLogger(AlroriaApplication::class.java) }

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
