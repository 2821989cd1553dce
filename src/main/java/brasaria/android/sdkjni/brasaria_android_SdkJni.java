package brasaria.android.sdkjni;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's native library is not part of this project: these calls are written in Java and
 * hand on to DK_CreateSecret, decrypting with the key of the session.
 */
public class brasaria_android_SdkJni {

	public static String EncryptToDESFromKey(String data, String key) throws Exception {
		return DK_CreateSecret.EncryptByDESFromStringKey(data, key);
	}

	public static String DecryptByDESFromKey(String data) throws Exception {
		return DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
	}
}
