// Stand-in for the Auth0 Android SDK's Auth0 account object: holds the client id and domain; no network.
package com.auth0.android

class Auth0(val clientId: String, val domain: String)
