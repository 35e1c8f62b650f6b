/*
 * Turns a ciphertext and its initialization vector back into a plaintext string.
 */
package app.login;

interface Decryptor {
    fun decrypt(ciphertext: ByteArray, initializationVector: ByteArray): String
}
