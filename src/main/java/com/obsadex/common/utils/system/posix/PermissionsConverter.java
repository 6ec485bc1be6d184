/*
 * Converts file permission modes between the octal bit form (0755) and a decimal-digit form (755)
 * that this code calls unix, and renders them as rwx strings. The class constants use the
 * decimal-digit form. Each conversion splits the mode into user, group and others digits, either
 * by masking and shifting three-bit groups or by dividing by 100 and 10.
 */
package com.obsadex.common.utils.system.posix;

public final class PermissionsConverter
{
	public final static int USER_READ		= 400;
	public final static int USER_WRITE		= 200;
	public final static int USER_EXECUTE	= 100;
	public final static int GROUP_READ		= 40;
	public final static int GROUP_WRITE		= 20;
	public final static int GROUP_EXECUTE	= 10;
	public final static int OTHERS_READ		= 4;
	public final static int OTHERS_WRITE	= 2;
	public final static int OTHERS_EXECUTE	= 1;
	
	// 0755 -> 755
	public static int getUnix(int mode)
	{
		// Worked example: 0755 is 493. (493 & 0700) >> 6 gives 7, the group bits give 5 and the
		// others bits give 5, so the result is 755.
		int _u = (mode & 0000700) >> 6;
		int _g = (mode & 0000070) >> 3;
		int _o = mode & 0000007;
		
		return _u * 100 + _g * 10 + _o;
	}
	
	// 755 -> 0755
	public static int getCommon(int mode)
	{
		// Worked example: 755 splits into 7, 5 and 5. Then 7 << 6 = 448, plus 5 << 3 = 40, plus 5
		// gives 493, which is 0755. No digit above 7 is rejected.
		int _u = mode / 100;
		int _g = (mode - _u * 100) / 10;
		int _o = mode - _u * 100 - _g * 10;
		
		return (_u << 6) + (_g << 3) + _o;
	}
	
	public static int[] getAsArray(int mode, boolean unix)
	{
		// Index 0 holds the user digit, 1 the group digit and 2 the others digit, whichever input
		// form is used.
		int[] _p = new int[3];
		
		if (unix)
		{
			_p[0] = mode / 100;
			_p[1] = (mode - _p[0] * 100) / 10;
			_p[2] = mode - _p[0] * 100 - _p[1] * 10;
		}
		else
		{
			_p[0] = (mode & 0000700) >> 6;
			_p[1] = (mode & 0000070) >> 3;
			_p[2] = mode & 0000007;
		}
		
		return _p;
	}
	
	public static String getAsString(int mode, boolean unix)
	{
		int[] _p = getAsArray(mode, unix);
		
		StringBuilder _sb = new StringBuilder();
		// Each digit becomes three characters tested against the 4, 2 and 1 bits, so 755 gives
		// "rwxr-xr-x".
		for(int i = 0; i < 3; i++)
		{
			if ((_p[i] & 4) == 4)
			{
				_sb.append('r');
			}
			else
			{
				_sb.append('-');
			}
			
			if ((_p[i] & 2) == 2)
			{
				_sb.append('w');
			}
			else
			{
				_sb.append('-');
			}
			
			if ((_p[i] & 1) == 1)
			{
				_sb.append('x');
			}
			else
			{
				_sb.append('-');
			}
		}
		
		return _sb.toString();
	}
	
	public static boolean canDo(int mode, int check)
	{
		// A plain bitwise test that is true only when every bit of check is also set in mode.
		return (mode & check) == check;
	}
}
