/*
 * Encrypts and decrypts text and streams with DES in CBC mode and PKCS5 padding, building a fresh
 * Cipher from the stored key and IV on each call. Text results travel as Base64, and the text
 * methods return an empty string on any failure instead of throwing.
 */
package res;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ver- und Entschluesselung mit DES/CBC/PKCS5 (8-stelliger Schluessel und IV)
 */
public class DesEncrypter {

	private SecretKeySpec key;
	private IvParameterSpec iv;

	/**
	 * Each char becomes one byte, so key and IV must each be 8 characters; a wrong length only
	 * shows up when getCipher initialises the cipher.
	 */
	public DesEncrypter(String key, String iv) {
		this.key = new SecretKeySpec(key.getBytes(StandardCharsets.ISO_8859_1), "DES");
		this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.ISO_8859_1));
	}

	private Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, key, iv);
		return cipher;
	}

	/*
	 * Verschluesselt einen Text, Rueckgabe als Base64-Text
	 */
	public String encrypt(String str) {
		try {
			return Base64.getEncoder().encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return "";
		}
	}

	/*
	 * Entschluesselt einen Base64-Text, "" wenn das nicht geht
	 */
	public String decrypt(String str) {
		try {
			// The MIME decoder skips line breaks, so wrapped Base64 still decodes; a wrong key or
			// bad padding then yields "" from the byte overload.
			return decrypt(Base64.getMimeDecoder().decode(str));
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/*
	 * Entschluesselt Bytes zu einem Text, "" wenn das nicht geht
	 */
	public String decrypt(byte[] bytes) {
		try {
			return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/*
	 * Entschluesselt einen Stream in einen anderen
	 */
	public void decrypt(InputStream in, OutputStream out) throws IOException {
		Cipher cipher;
		try {
			cipher = getCipher(Cipher.DECRYPT_MODE);
		} catch (Exception e) {
			throw new IOException(e);
		}
		InputStream cin = new CipherInputStream(in, cipher);
		byte[] buf = new byte[1024];
		int i = 0;
		while ((i = cin.read(buf)) >= 0) {
			out.write(buf, 0, i);
		}
		// Closing the cipher stream also closes in, while out stays open for the caller.
		cin.close();
	}
}
