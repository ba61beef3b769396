package com.alroro.feeder.mUtil;

import android.util.Patterns;

public class ValidationUtil {
	 /**
	  * validate your email address format.
	  */
	 public static boolean validateEmail(String email) {

		 return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	 }
}
