package com.talvevik.adsdk;

public final class R {
  public static final class drawable {
    public static final int circle_background = 2131230932;

    public static final int close = 2131230939;

    public static final int close_bottom = 2131230940;

    public static final int close_top = 2131230941;

    public static final int closevoice = 2131230942;

    public static final int openvoice = 2131231210;

    public static final int pause = 2131231211;

    public static final int play = 2131231257;

    public static final int shake = 2131231290;

    public static final int twist_animation = 2131231526;

    public static final int twistframe1 = 2131231527;

    public static final int twistframe2 = 2131231528;

    public static final int twistframe3 = 2131231529;

    private drawable() {}
  }

  public static final class id {
    public static final int my_list = 2131364212;

    private id() {}
  }

  public static final class layout {
    public static final int dislikedialog = 2131558515;

    private layout() {}
  }

  public static final class xml {
    public static final int file_paths = 2132082691;

    private xml() {}
  }
}
