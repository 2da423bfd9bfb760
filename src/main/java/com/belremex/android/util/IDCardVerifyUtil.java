package com.belremex.android.util;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份证验证的工具（支持15位或18位省份证检验）
 * 
 * 
 * 身份证号结构：
 * 
 * 1 - 6 为地区代码，其中1、2位数为各省级政府的代码，3、4位数为地、市级政府的代码；5、6位数为县、区级政府代码。
 * 
 * 7 - 14 为出生年月日，前4位数为出生年份，5、6位为出生月份，最后2位为出生日期；
 * 
 * 15 -17 为顺序号，其中15、16位数为所在地的派出所的代码，奇数给男性，偶数给女性；
 * 
 * 18 为校验码(0-9)，也有可能是X(罗马数字10)，作为对前17位数字的检验码，用来检验身份证的正确性。
 * 
 * 18位身份证的验证是根据前17位生成的。
 * 
 * 
 * 验证的正则表达式为： ^(\d{15}$|^\d{18}$|^\d{17}(\d|X|x))$
 * 
 * 上面这个表达式一共分三段：
 * 
 * A. ^\d{15}$ 表示15位全部是数字；
 * 
 * B . ^\d{18}$ 表示18位全部是数字；
 * 
 * C. ^\d{17}(\d|X|x)$ 表示前17位全部是数字，后一位是数字或者字母X(含大小写)；
 * 
 */
public class IDCardVerifyUtil {

	/**
	 * Overwritten by every branch of isValidIdCard before it is returned.
	 */
	private static Boolean lastResult = false;

	/**
	 * 验证前n位的方法
	 * 
	 * @param iDCard
	 * @param n
	 * @return
	 */
	private static boolean isDigitPrefix(String iDCard, int n) {

		boolean b = false;

		// Precondition: iDCard has at least n characters. For n <= 0 the loop never runs and the
		// result is false.
		for (int i = 0; i < n; i++) {
			if (iDCard.charAt(i) >= '0' && iDCard.charAt(i) <= '9') {
				b = true;
			} else {
				b = false;
				break;
			}
		}

		return b;

	}

	/**
	 * Check 验证
	 * 
	 * @param iDCard
	 * @return
	 */
	private static boolean hasValidCheckChar(String iDCard) {
		boolean b = false;

		// Precondition: iDCard has at least 18 characters.
		char check = iDCard.charAt(17);
		// '/' and ':' sit just outside '0'..'9', so this accepts a digit or X in either case.
		if (check == 'x' || check == 'X' || (check > '/' && check < ':')) {
			b = true;
		}
		return b;
	}

	/**
	 * 计算并返回Check字符
	 * 
	 * @param iDCard
	 * @return
	 */
	private static char computeCheckCode(String iDCard) {

		// 1. 新建相应的存储对象
		int jiaoQuan = 0;
		// Indexed by the weighted sum mod 11: remainder 0 gives '1' and remainder 2 gives 'X'.
		char[] lastCheckChar = { '1', '0', 'X', '9', '8', '7', '6', '5', '4',
				'3', '2' };

		// 2. 带入公式
		for (int i = 1; i <= 17; i++) {
			// Weight is 2^(18-i) mod 11, so the first digit weighs 131072 mod 11 = 7 and the 17th
			// weighs 2. Subtracting 48 turns the digit char into its value.
			jiaoQuan += ((int) (Math.pow(2, 18 - i) % 11) * (iDCard
					.charAt(i - 1) - 48));
		}

		// 3. 返回Check
		return lastCheckChar[jiaoQuan % 11];

	}

	/**
	 * 15位转换为18位
	 * 
	 * @param iDCard
	 * @return
	 */
	private static String upgradeIdCard(String iDCard) {

		// 1. 在前6位地区码后插入"19",生成需要计算Check的前17位
		String tmpIDCard = iDCard.substring(0, 6) + "19" + iDCard.substring(6);

		// 2. 获取Check位并返回18位验证码
		return tmpIDCard + computeCheckCode(tmpIDCard);

	}

	/**
	 * 判断一个18位的身份证号是否合法
	 * 
	 * @param iDCard
	 * @return
	 */
	private static Boolean isValidBirthdayAndCheck(String iDCard) {

		Boolean b = false;

		// 1. 获取日期
		int y = Integer.parseInt(iDCard.substring(6, 10));
		// The birth date is read from characters 7 to 14 as yyyyMMdd.
		int m = Integer.parseInt(iDCard.substring(10, 12));
		int d = Integer.parseInt(iDCard.substring(12, 14));

		// 2.获取当前年份
		@SuppressWarnings("unused")
		int nowY = Calendar.getInstance().get(Calendar.YEAR);

		// 3. 1,3,5,7,8,10,12为31天，其他的为30天，2的话看是不是闰年
		if (m >= 1 && m <= 12 && d >= 1 && d <= 31) {

			// Months other than 2, 4, 6, 9 and 11 accept days up to 31.
			if ((m == 4 || m == 6 || m == 9 || m == 11) && d > 30) {
				System.out.println("但这是一个错误的身份证号码,错误原因：身份证号日期不对！！");
				return false;
			} else if (m == 2) {
				// Leap years are divisible by 4, except centuries not divisible by 400. For
				// example, Feb 29 fails for 1900 and passes for 2000.
				if (y % 4 > 0 && d > 28) {
					System.out.println("但这是一个错误的身份证号码,错误原因：身份证号日期不对！！");
					return false;
				} else if (y % 100 == 0 && y % 400 > 0 && d > 28) {
					System.out.println("但这是一个错误的身份证号码,错误原因：身份证号日期不对！！");
					return false;
				} else if (d > 29) {
					System.out.println("但这是一个错误的身份证号码,错误原因：身份证号日期不对！！");
					return false;
				}
			}

		} else {
			System.out.println("但这是一个错误的身份证号码,错误原因：身份证号日期不对！！");
			return false;
		}

		// 4. 验证Check位
		b = computeCheckCode(iDCard) == Character.toUpperCase(iDCard.charAt(17)) ? true : false;

		// 5.看性别
		String[] genderInfo = { "女", "男" };

		// The check comparison ignores case, so a lowercase 'x' also matches the computed 'X'.
		return b;
	}

	/**
	 * 判断身份证号的基本内容
	 * 
	 * @param iDCard
	 * @return
	 */
	private static Boolean matchesIdPattern(String iDCard) {
		// ^(\d{15}$|^\d{18}$|^\d{17}(\d|X|x))$
		String idregex = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
		Pattern idPattern = Pattern.compile(idregex);
		Matcher idBarMatcher = idPattern.matcher(iDCard);
		System.out.println("-----idregex-----" + idBarMatcher.matches());
		return idBarMatcher.matches();
	}

	/**
	 * 判断是否为合法的“身份证”
	 * 
	 * 
	 * A. ^\d{15}$ 表示15位全部是数字；B . ^\d{18}$ 表示18位全部是数字；C.
	 * ^\d{17}(\d|X|x)$ 表示前17位全部是数字，后一位是数字或者字母X(含大小写)；
	 * 
	 * @param iDCard
	 * @return
	 */
	public static Boolean isValidIdCard(String iDCard) {

		// 0. 获取长度(长度合法的情况下再进行逻辑判断)
		int n = iDCard.length();
		// A null argument throws at length() before this check.
		if (n <= 0) {
			return false;
		}

		// A. B. C. 三种基本格式判断
		if (!matchesIdPattern(iDCard)) {
			return false;
		}

		// D. 判断是15位还是18位
		if (n == 18) {

			System.out.println("这是一个18位身份证号码！！");

			// E. 验证前16位
			// F. 验证Check位
			if (isDigitPrefix(iDCard, 16) && hasValidCheckChar(iDCard)) {

				// G. 前6位地区码是否合法（此处不做验证）

				// H. 日期，Check
				lastResult = isValidBirthdayAndCheck(iDCard);

			} else {
				lastResult = false;
				System.out.println("但这是一个错误的身份证号码,错误原因：身份证号含非法字符！！");
			}
		} else if (n == 15) {

			System.out.println("这是一个15位身份证号码！！");

			// E. 验证前14位
			if (isDigitPrefix(iDCard, 14)) {

				// Inserts "19" after the six-digit region code, so the year is read as 19xx. The
				// computed check char is then appended, so for 15-digit input only the date test
				// can fail.
				String upgradeIDCard = upgradeIdCard(iDCard);

				System.out.println("转换成18位身份证号码为：" + upgradeIDCard);

				lastResult = isValidBirthdayAndCheck(upgradeIDCard);

			} else {
				lastResult = false;
				System.out.println("但这是一个错误的身份证号码,错误原因：身份证号含非法字符！！");
			}

		} else {
			lastResult = false;
			System.out.println("这是一个错误的身份证号码,错误原因：身份证号长度不对！！");
		}

		return lastResult;

	}

}
