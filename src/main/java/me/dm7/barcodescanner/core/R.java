package me.dm7.barcodescanner.core;

public final class R {
	public static final class color {
		public static final int viewfinder_border = 2131427498;
		public static final int viewfinder_laser = 2131427499;
		public static final int viewfinder_mask = 2131427500;
	}

	public static final class id {
		public static final int camera_preview = 2131493527;
		public static final int view_finder_view = 2131493528;
	}

	public static final class integer {
		public static final int viewfinder_border_length = 2131230720;
		public static final int viewfinder_border_width = 2131230721;
	}

	public static final class layout {
		public static final int merge_camera_preview_view_finder = 2130903244;
	}
}
