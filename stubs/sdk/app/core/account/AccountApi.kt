// Stands in for the account SDK's token holder. A token comes from a sign-in with the
// activation server, which is not reached here, so no token is held.
package app.core.account

class AccountApi {
    var token: String? = null
        private set
}
