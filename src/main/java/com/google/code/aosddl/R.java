package com.google.code.aosddl;

public final class R {
	public static final class drawable {
		public static final int icon = 0x7f02003e;
	}
	public static final class layout {
		public static final int main = 0x7f030010;
	}
	public static final class string {
		public static final int app_name = 0x7f090027;
	}
}
