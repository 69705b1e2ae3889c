/*
 * Generates secp256r1 EC key pairs, parses a peer public key from a prefixed Base64 X.509 string,
 * and derives an ECDH shared secret wrapped as an AES key. The companion object is the
 * implementation. deriveSecret needs a key pair from generateKeyPair and a key from
 * parsePublicKey. Generation and derivation return null on any failure, while parsing can still
 * throw from KeyFactory. randomBytes draws from one lazily created SecureRandom, and
 * encodeHandshake builds a two-element JSON array.
 */
package app.crypto

import android.util.Base64
import org.json.JSONArray
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** ECDH key exchange helpers. */
interface KeyExchange {

    fun generateKeyPair(): KeyPair?

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun parsePublicKey(publicKey: String): PublicKey?

    fun deriveSecret(serverPublicKey: PublicKey, clientKeyPair: KeyPair): SecretKey?

    fun randomBytes(size: Int): ByteArray

    fun encodeHandshake(timestamp: Long, applicationId: String): String

    companion object KeyExchangeImpl : KeyExchange {
        /**
         * This is created on the first randomBytes call and reused afterwards.
         */
        private val secureRandom: SecureRandom by lazy { SecureRandom() }

        override fun deriveSecret(serverPublicKey: PublicKey, clientKeyPair: KeyPair): SecretKey? {
            return runCatching {
                val keyAgreement = KeyAgreement.getInstance("ECDH")
                keyAgreement.init(clientKeyPair.private)
                keyAgreement.doPhase(serverPublicKey, true)
                val secret = keyAgreement.generateSecret()
                // The raw ECDH output becomes the AES key material, so for P-256 the key is 32
                // bytes.
                SecretKeySpec(secret, "AES")
            }.getOrNull()
        }

        override fun generateKeyPair(): KeyPair? {
            return runCatching {
                KeyPairGenerator.getInstance("EC").apply {
                    initialize(ECGenParameterSpec("secp256r1"))
                }.genKeyPair()
            }.getOrNull()
        }

        override fun randomBytes(size: Int): ByteArray = ByteArray(size).apply(secureRandom::nextBytes)

        /**
         * Input of nine characters or fewer returns null before any decoding.
         */
        @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
        override fun parsePublicKey(publicKey: String): PublicKey? {
            // The encoded key follows a 9-character prefix.
            val encoded = publicKey.takeIf { it.length > 9 }?.substring(9) ?: return null
            // A bad Base64 body yields null, but decodable bytes that are not a valid key reach
            // generatePublic and throw InvalidKeySpecException.
            val decoded = runCatching { Base64.decode(encoded, Base64.DEFAULT) }.getOrNull() ?: return null
            return KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(decoded))
        }

        override fun encodeHandshake(timestamp: Long, applicationId: String): String {
            return JSONArray().apply {
                // The timestamp goes first, so timestamp 42 with id "x" gives [42,"x"].
                put(timestamp)
                put(applicationId)
            }.toString()
        }
    }
}
