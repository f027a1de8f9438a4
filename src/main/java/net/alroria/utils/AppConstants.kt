package net.alroria.utils

class AppConstants {
    companion object {
        /**
         * The mutation spec this client speaks; mutations are created with spec 1.
         */
        const val CLIENT_SPEC = 1
    }
}
