/*
 * Maps a gender code, 0 or 1, to its label and its icon drawable.
 */
package xyz.belnenix.to.medicine.common;

import xyz.belnenix.to.medicine.R;

public class Gender {
	public static String getGenderName(int gender)
	{
		String result = "男";
		switch (gender)
		{
			case 0:
				result="男";
				break;
			case 1:
				result="女";
				break;
		}
		return result;
	}
	/**
	 * Any code other than 0 or 1 yields 0 rather than a drawable id, while getGenderName falls
	 * back to the male label.
	 */
	public static int getGenderId(int gender)
	{
		int result = 0;
		switch (gender)
		{
			case 0:
				result=R.drawable.icon_male;
				break;
			case 1:
				result=R.drawable.icon_female;
				break;
		}
		return result;
	}
}
