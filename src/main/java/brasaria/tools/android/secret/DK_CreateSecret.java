package brasaria.tools.android.secret;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of the server protocol: the key is the string the server gave with the session, the
 * cipher text travels as Base64.
 */
public class DK_CreateSecret {

	private static Cipher getCipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}

	public static String EncryptByDESFromStringKey(String data, String key) throws Exception {
		return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE, key).doFinal(
				data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String DecryptByDESFromStringKey(String data, String key) throws Exception {
		return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(
				Base64.decode(data.trim(), Base64.NO_WRAP)), "UTF-8");
	}
}
