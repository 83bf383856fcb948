/*
 * Turns numbers, numeric strings, dates and second counts into display strings, and pulls integers
 * or floats out of strings that carry a text prefix or suffix. Every numeric overload widens to
 * double and ends in getNumberFormat(double, String, int). Every date overload ends in
 * getDateFormat(Date, String, String), so the formatting rules live in those two methods. The
 * string parsers share one character scan that splits the trimmed text into a digit part and a
 * text part. No state is kept, and each call builds its own formatter.
 */
package com.talmerel.q_3i.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtil {
	public FormatUtil() {
	}

	public static String getNumberFormat(int number) {
		return getNumberFormat((double)number, "0", 0);
	}

	public static String getNumberFormat(int number, String strDefault) {
		return getNumberFormat((double)number, strDefault, 0);
	}

	/**
	 * A long above 2^53 in magnitude can round when widened to double.
	 */
	public static String getNumberFormat(long number) {
		return getNumberFormat((double)number, "0", 0);
	}

	public static String getNumberFormat(long number, String strDefault) {
		return getNumberFormat((double)number, strDefault, 0);
	}

	public static String getNumberFormat(float number) {
		return getNumberFormat((double)number, "0", 0);
	}

	public static String getNumberFormat(float number, String strDefault) {
		return getNumberFormat((double)number, strDefault, 0);
	}

	public static String getNumberFormat(float number, String strDefault, int nPoint) {
		return getNumberFormat((double)number, strDefault, nPoint);
	}

	public static String getNumberFormat(short number) {
		return getNumberFormat((double)number, "0", 0);
	}

	public static String getNumberFormat(short number, String strDefault) {
		return getNumberFormat((double)number, strDefault, 0);
	}

	public static String getNumberFormat(double number) {
		return getNumberFormat(number, "0", 0);
	}

	public static String getNumberFormat(double number, String strDefault) {
		return getNumberFormat(number, strDefault, 0);
	}

	public static String getNumberFormat(double number, String strDefault, int nPoint) {
		// Exact zero, including -0.0, returns strDefault unformatted, so getNumberFormat(0) gives
		// "0" and getNumberFormat(0, "-") gives "-".
		if(number == 0.0D) {
			return strDefault;
		} else {
			// Uses a grouping pattern with up to nPoint optional fraction digits, so trailing
			// zeros are dropped: 1234.5 with nPoint 2 gives "1,234.5". Any nPoint outside 0 to 5,
			// including a negative one, allows six digits. DecimalFormat rounds half-even and uses
			// the default locale's symbols.
			String pattern = "#,##0";
			switch(nPoint) {
				case 0:
					break;
				case 1:
					pattern = "#,##0.#";
					break;
				case 2:
					pattern = "#,##0.##";
					break;
				case 3:
					pattern = "#,##0.###";
					break;
				case 4:
					pattern = "#,##0.####";
					break;
				case 5:
					pattern = "#,##0.#####";
					break;
				default:
					pattern = "#,##0.######";
			}

			DecimalFormat df = new DecimalFormat(pattern);
			return df.format(number);
		}
	}

	public static String getNumberFormat(String strNum) {
		return getNumberFormat(strNum, "", 0);
	}

	public static String getNumberFormat(String strNum, int nPoint) {
		return getNumberFormat(strNum, "", nPoint);
	}

	// Formats the number part of the string, keeping its non-numeric prefix or suffix
	public static String getNumberFormat(String strNum, String strDefault, int nPoint) {
		if(strNum == null || strNum.length() == 0) {
			return strDefault;
		} else {
			try {
				// A comma is taken to mean the string is already formatted, so the string is
				// returned untouched.
				int commaIndex = strNum.indexOf(",");
				if(commaIndex > -1) {
					return strNum;
				} else {
					// If the first character is a digit, every digit goes to strdata and every
					// other character goes to the suffix strRear. Otherwise non-digits form the
					// prefix strdata and digits go to strRear. So "1500kg" gives "1,500kg",
					// "$1500" gives "$1,500", and "12ab3" collects the digits 123 with the suffix
					// "ab".
					char[] cnums = strNum.trim().toCharArray();
					String strRear = "";
					String strdata = "";
					boolean bHeadNum = false;

					for(int i = 0; i < cnums.length; ++i) {
						if(cnums[i] >= 48 && cnums[i] <= 57) {
							if(i == 0) {
								bHeadNum = true;
							}

							if(bHeadNum) {
								strdata = strdata + cnums[i];
							} else {
								strRear = strRear + cnums[i];
							}
						} else if(bHeadNum) {
							strRear = strRear + cnums[i];
						} else {
							strdata = strdata + cnums[i];
						}
					}

					if(bHeadNum) {
						// If there are no digits, or the value is beyond long range, parseLong
						// throws and the exception is caught below. A zero value yields strDefault
						// plus the text: "0kg" with default "" gives "kg".
						return getNumberFormat((double)Long.parseLong(strdata), strDefault, nPoint) + strRear;
					} else {
						return strdata + getNumberFormat((double)Long.parseLong(strRear), strDefault, nPoint);
					}
				}
			} catch (Exception ex) {
				return "invalid number : " + strNum;
			}
		}
	}

	public static int getInt(String strNum) {
		return getInt(strNum, -1);
	}

	/**
	 * Uses the same split as the string formatter and returns the collected digits as an int. A
	 * decimal point lands in the text part, so "12.5" parses as 125.
	 */
	public static int getInt(String strNum, int nDefault) {
		if(strNum != null && strNum.length() != 0) {
			try {
				String strRear = "";
				char[] cnums = strNum.trim().toCharArray();
				String strdata = "";
				boolean bHeadNum = false;

				for(int i = 0; i < cnums.length; ++i) {
					if(cnums[i] >= 48 && cnums[i] <= 57) {
						if(i == 0) {
							bHeadNum = true;
						}

						if(bHeadNum) {
							strdata = strdata + cnums[i];
						} else {
							strRear = strRear + cnums[i];
						}
					} else if(bHeadNum) {
						strRear = strRear + cnums[i];
					} else {
						strdata = strdata + cnums[i];
					}
				}

				if(bHeadNum) {
					return Integer.parseInt(strdata);
				}

				return Integer.parseInt(strRear);
			} catch (Exception ex) {
				// A parse failure returns -1, not nDefault. nDefault covers only null or empty
				// input.
				return -1;
			}
		} else {
			return nDefault;
		}
	}

	public static float getFloat(String strNum) {
		return getFloat(strNum, -1.0F);
	}

	public static float getFloat(String strNum, float nDefault) {
		if(strNum != null && strNum.length() != 0) {
			try {
				String strRear = "";
				char[] cnums = strNum.trim().toCharArray();
				String strdata = "";
				boolean bHeadNum = false;

				for(int i = 0; i < cnums.length; ++i) {
					if(cnums[i] >= 48 && cnums[i] <= 57) {
						if(i == 0) {
							bHeadNum = true;
						}

						if(bHeadNum) {
							strdata = strdata + cnums[i];
						} else {
							strRear = strRear + cnums[i];
						}
					} else if(bHeadNum) {
						strRear = strRear + cnums[i];
					} else {
						strdata = strdata + cnums[i];
					}
				}

				// The same split puts '.' in the text part, so "3.5kg" parses as 35.0. "abc"
				// leaves no digits and fails to -1.0.
				if(bHeadNum) {
					return Float.parseFloat(strdata);
				}

				return Float.parseFloat(strRear);
			} catch (Exception ex) {
				return -1.0F;
			}
		} else {
			return nDefault;
		}
	}

	public static String getDateFormatKor(Calendar cal) {
		return getDateFormat(cal.getTime(), "yyyy년 MM월 dd일", "");
	}

	public static String getDateFormat(Calendar cal) {
		return getDateFormat(cal.getTime(), "yyyy-MM-dd", "");
	}

	public static String getDateFormat(Calendar cal, String format) {
		return getDateFormat(cal.getTime(), format, "");
	}

	public static String getDateFormat(Calendar cal, String format, String strDefault) {
		return getDateFormat(cal.getTime(), format, strDefault);
	}

	public static String getDateFormatKor(Date date) {
		return getDateFormat(date, "yyyy년 MM월 dd일", "");
	}

	public static String getDateFormat(Date date) {
		return getDateFormat(date, "yyyy-MM-dd", "");
	}

	public static String getDateFormat(Date date, String format) {
		return getDateFormat(date, format, "");
	}

	public static String getDateFormat(Date date, String format, String strDefault) {
		if(date == null) {
			return strDefault;
		} else {
			try {
				// A null or empty format falls back to yyyy-MM-dd. An invalid pattern throws in
				// the SimpleDateFormat constructor and yields "invalid Date".
				SimpleDateFormat sdf = new SimpleDateFormat(format == null || format.equals("")?"yyyy-MM-dd":format);
				return sdf.format(date);
			} catch (Exception ex) {
				return "invalid Date";
			}
		}
	}

	/**
	 * Emits only nonzero units, largest first, each followed by a space except seconds. 90061
	 * gives "1일 1시간 1분 1초", 3600 gives "1시간 " with a trailing space, and zero or negative input
	 * gives an empty string.
	 */
	public static String getSecToTimeKor(int sec) {
		StringBuffer timeformat = new StringBuffer();
		if(sec >= 86400) {
			int days = sec / 86400;
			sec %= 86400;
			timeformat.append(days);
			timeformat.append("일 ");
		}

		if(sec >= 3600) {
			int hours = sec / 3600;
			sec %= 3600;
			timeformat.append(hours);
			timeformat.append("시간 ");
		}

		if(sec >= 60) {
			int mins = sec / 60;
			sec %= 60;
			timeformat.append(mins);
			timeformat.append("분 ");
		}

		if(sec > 0) {
			timeformat.append(sec);
			timeformat.append("초");
		}

		return timeformat.toString();
	}
}
