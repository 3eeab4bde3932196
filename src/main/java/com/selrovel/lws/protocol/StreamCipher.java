/*
 * Wraps the JCA objects used for packet crypto: AES for packet data, and RSA for key transport and
 * signatures. encryptData and decryptData need a key from initAESKey or genAESKey first.
 * encryptKey and verifyData need initPublicRsaKey, while decryptKey and signData need
 * initPrivateRsaKey. Data passes through Utils.padding before AES, so its length is a whole number
 * of 16-byte blocks as the no-padding mode requires, and decryptData removes that padding again.
 */
package com.selrovel.lws.protocol;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class StreamCipher {

    public static final String RSA_CIPHER = "RSA/ECB/PKCS1PADDING";
    public static final String AES_CIPHER = "AES/ECB/NoPadding";
    public static final String RSA_SIGNATURE = "MD5withRSA";

    /**
     * Shared by signData and verifyData. Whichever RSA init ran last decides whether it is in sign
     * or verify mode, and calling the other method then throws SignatureException.
     */
    public Signature rsaSignature;
    public Cipher aesEncryptKey;
    public Cipher aesDecryptKey;
    public Cipher rsaPrivateKey;
    public Cipher rsaPublicKey;


    private byte[] aesKey;
    public byte[] signData(byte[] value) throws SignatureException {
        // sign() resets the Signature to its initialized state, so each call covers only the value
        // passed in.
        rsaSignature.update(value);
        return rsaSignature.sign();
    }

    public boolean verifyData(byte[] values, byte[] signature) throws SignatureException {
        rsaSignature.update(values);
        return rsaSignature.verify(signature);
    }

    public byte[] encryptKey(byte[] data) throws GeneralSecurityException {
        // PKCS#1 padding limits the input to at least 11 bytes less than the RSA modulus size.
        return rsaPublicKey.doFinal(data);
    }

    public byte[] decryptKey(byte[] data) throws GeneralSecurityException {
        return rsaPrivateKey.doFinal(data);
    }

    public byte[] encryptData(byte[] data) throws GeneralSecurityException {
        return encryptData(data, 0, data.length);
    }

    public byte[] encryptData(byte[] data, int offset , int length) throws GeneralSecurityException {
        // The padded input is always a multiple of 16 bytes, which AES without padding requires,
        // and the output has the same length.
        return aesEncryptKey.doFinal(Utils.padding(data, offset, length));
    }

    public byte[] decryptData(byte[] data) throws GeneralSecurityException {
        byte[] deData = aesDecryptKey.doFinal(data);
        return Utils.unpadding(deData);
    }

    public void initAESKey(byte[] key) throws Exception {
        this.aesKey = key;
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        // Create cipher
        aesDecryptKey = Cipher.getInstance(AES_CIPHER);
        aesDecryptKey.init(Cipher.DECRYPT_MODE, secretKeySpec);

        aesEncryptKey = Cipher.getInstance(AES_CIPHER);
        aesEncryptKey.init(Cipher.ENCRYPT_MODE, secretKeySpec);
    }

    public void initPublicRsaKey(PublicKey publicKey) throws GeneralSecurityException {
        rsaSignature = Signature.getInstance(RSA_SIGNATURE);
        rsaSignature.initVerify(publicKey);

        rsaPublicKey = Cipher.getInstance(RSA_CIPHER);
        rsaPublicKey.init(Cipher.ENCRYPT_MODE, publicKey);
    }

    public void initPublicRsaKey(byte [] rsaPublicKeyData) throws GeneralSecurityException {
        // The bytes must hold an X.509 certificate, not a bare key, and only the certificate's
        // public key is used.
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
        Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(rsaPublicKeyData));
        PublicKey publicKey = certificate.getPublicKey();
        initPublicRsaKey(publicKey);
    }

    public void initPrivateRsaKey(PrivateKey privateKey) throws GeneralSecurityException {
        // Replaces any verify-mode Signature set by initPublicRsaKey.
        rsaSignature = Signature.getInstance(RSA_SIGNATURE);
        rsaSignature.initSign(privateKey);

        rsaPrivateKey = Cipher.getInstance(RSA_CIPHER);
        rsaPrivateKey.init(Cipher.DECRYPT_MODE, privateKey);
    }

    public void genAESKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // Requests a 256-bit key, so getAESKey then returns 32 bytes.
        keyGen.init(256);
        SecretKey secretKey = keyGen.generateKey();
        this.aesKey = secretKey.getEncoded();
        initAESKey(this.aesKey);
    }

    public byte[] getAESKey() {
        return aesKey;
    }

}
