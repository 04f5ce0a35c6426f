package com.minonix.mworks;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int albrechtdurer1 = 2130837504;
        public static final int albrechtdurer2 = 2130837505;
        public static final int andreadelsarto1 = 2130837506;
        public static final int davinci1 = 2130837507;
        public static final int davinci2 = 2130837508;
        public static final int davinci3 = 2130837509;
        public static final int davinci4 = 2130837510;
        public static final int davinci5 = 2130837511;
        public static final int davinci6 = 2130837512;
        public static final int davinci7 = 2130837513;
        public static final int davinci8 = 2130837514;
        public static final int icon = 2130837515;
        public static final int jeanbaptistegrueze1 = 2130837516;
        public static final int lorenzodicredi1 = 2130837517;
        public static final int michelangelo1 = 2130837518;
        public static final int michelangelo2 = 2130837519;
        public static final int michelangelo3 = 2130837520;
        public static final int michelangelo4 = 2130837521;
        public static final int michelangelo5 = 2130837522;
        public static final int michelangelo6 = 2130837523;
        public static final int michelangelo7 = 2130837524;
        public static final int nicolodellabate1 = 2130837525;
        public static final int parmigianino1 = 2130837526;
        public static final int pauseplay0 = 2130837527;
        public static final int pauseplay0big = 2130837528;
        public static final int pauseplay1 = 2130837529;
        public static final int pauseplay1big = 2130837530;
        public static final int pontormo1 = 2130837531;
        public static final int pontormo2 = 2130837532;
        public static final int pontormo3 = 2130837533;
        public static final int pontormo4 = 2130837534;
        public static final int pontormo5 = 2130837535;
        public static final int raphael1 = 2130837536;
        public static final int raphael2 = 2130837537;
        public static final int raphael3 = 2130837538;
        public static final int raphael4 = 2130837539;
        public static final int raphael5 = 2130837540;
        public static final int raphael6 = 2130837541;
        public static final int setgear = 2130837542;
        public static final int tiepolo1 = 2130837543;
        public static final int tiepolo2 = 2130837544;
        public static final int tiepolo3 = 2130837545;
        public static final int tiepolo4 = 2130837546;
        public static final int tiepolo5 = 2130837547;
        public static final int zz1leo79 = 2130837548;
        public static final int zz2leo64 = 2130837549;
        public static final int zz3leo77 = 2130837550;
        public static final int zz4leosc62 = 2130837551;
        public static final int zz5leosc61 = 2130837552;
        public static final int zz6hansholbeinyounger = 2130837553;
        public static final int zz7franzhorny = 2130837554;
    }

    public static final class id {
        public static final int MainFunctionalLayer = 2131165190;
        public static final int MainFunctionalLayout = 2131165196;
        public static final int RLayout = 2131165189;
        public static final int SecondFunctionalLayout = 2131165197;
        public static final int backtomain = 2131165199;
        public static final int dislike = 2131165192;
        public static final int filter_entry = 2131165186;
        public static final int filters_list = 2131165185;
        public static final int go = 2131165188;
        public static final int image = 2131165191;
        public static final int like = 2131165195;
        public static final int limbo = 2131165201;
        public static final int look = 2131165187;
        public static final int narps = 2131165202;
        public static final int newfiles = 2131165198;
        public static final int pauseplay = 2131165194;
        public static final int setting = 2131165193;
        public static final int takeavacay = 2131165205;
        public static final int textview = 2131165184;
        public static final int vacaysettings = 2131165204;
        public static final int visitdev = 2131165203;
        public static final int yarps = 2131165200;
    }

    public static final class layout {
        public static final int govacay = 2130903040;
        public static final int list_item = 2130903041;
        public static final int main = 2130903042;
        public static final int settingspage = 2130903043;
    }

    public static final class menu {
        public static final int menu = 2131099648;
    }

    public static final class string {
        public static final int app_name = 2131034113;
        public static final int filter_message = 2131034114;
        public static final int go = 2131034115;
        public static final int hello = 2131034112;
        public static final int look = 2131034116;
    }

    public static final class anim {
        public static final int hyperspace_jump = 2130968576;
        public static final int slide_left_in = 2130968577;
        public static final int slide_left_out = 2130968578;
        public static final int slide_right_in = 2130968579;
        public static final int slide_right_out = 2130968580;
    }
}
