package app.login;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts and decrypts with AES/GCM using the [keyName] key stored in the Android keystore; a missing key is
 * generated with a size of [keySize]
 */
class KeystoreAesDecryptor(val keyName: String) : Decryptor {
    /**
     * Key size in bits, used only when a new key has to be generated.
     */
    private val keySize: Int = 256

    override fun decrypt(ciphertext: ByteArray, initializationVector: ByteArray): String {
        val cipher = createCipher()
        val secretKey = getOrCreateKey(keyName)
        // 128-bit GCM tag; the IV must be the one used to encrypt, or doFinal throws because
        // authentication fails.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, initializationVector))
        // The plaintext is read as UTF-8, so it must have been encrypted from UTF-8 bytes.
        return String(cipher.doFinal(ciphertext), charset("UTF-8"))
    }

    /**
     * The counterpart of [decrypt]: encrypts [plaintext] as UTF-8 with the same key; the cipher picks
     * a fresh IV. Returns the ciphertext and the IV.
     */
    fun encrypt(plaintext: String): Pair<ByteArray, ByteArray> {
        val cipher = createCipher()
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(keyName))
        return Pair(cipher.doFinal(plaintext.toByteArray(charset("UTF-8"))), cipher.iv)
    }

    private fun createCipher(): Cipher {
        val transformation = "$ENCRYPTION_ALGORITHM/$BLOCK_MODE/$ENCRYPTION_PADDING"
        return Cipher.getInstance(transformation)
    }

    private fun getOrCreateKey(keyName: String): SecretKey {
        // If Secretkey was previously created, load it and return it.
        KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }.getKey(keyName, null)?.let { return it as SecretKey }

        // if you reach here, then a new SecretKey must be generated for that keyName
        val keyGenParams = KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        ).apply {
            setBlockModes(BLOCK_MODE)
            setEncryptionPaddings(ENCRYPTION_PADDING)
            setKeySize(keySize)
            // The key can be used without user authentication.
            setUserAuthenticationRequired(false)
        }.build()

        val keyGenerator: KeyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
        keyGenerator.init(keyGenParams)
        return keyGenerator.generateKey()
    }

    companion object {
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        /**
         * GCM is a stream mode, so no padding is needed, and the key only allows NONE.
         */
        private const val ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
        private const val BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM
        private const val ENCRYPTION_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
    }
}
