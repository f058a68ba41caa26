/*
 * The serializable body of a contact form submission, made of name, email and message.
 */
package more

import kotlinx.serialization.Serializable

@Serializable
data class ContactUsRequest(val name: String, val email: String, val message: String)
