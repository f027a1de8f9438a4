// Stand-in for the Auth0 Android SDK's Callback: receives the result or the error of a sign-in or sign-out.
package com.auth0.android.callback

interface Callback<T, U : Throwable> {
    fun onSuccess(result: T)

    fun onFailure(error: U)
}
