// Replacement for Qiniu's upload options: CRC check flag and custom "x:" variables (the local store needs neither).
package com.qiniu.rs;

import java.util.HashMap;

public class PutExtra {
	public int checkCrc;
	public HashMap<String, String> params = new HashMap<String, String>();
}
