// Stand-in for the Auth0 Android SDK's AuthenticationException: the error a failed sign-in or sign-out reports.
package com.auth0.android.authentication

class AuthenticationException(message: String) : Exception(message)
