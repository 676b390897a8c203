package com.mellatix.cloudprinter;

public final class R {
    private R() {}
    public static final class anim {
        public static int pop_in = 2130772012;
        public static int slide_up_fade = 2130772013;

        private anim() {}
    }
    public static final class array {
        public static int progress_colors = 2130903040;

        private array() {}
    }
    public static final class color {
        public static int bg_screen = 2131099681;
        public static int brand_indigo = 2131099682;
        public static int brand_orange = 2131099683;
        public static int brand_pink = 2131099684;
        public static int brand_teal = 2131099685;
        public static int brand_violet = 2131099686;
        public static int card = 2131099697;
        public static int divider = 2131099744;
        public static int error = 2131099745;
        public static int ic_launcher_background = 2131099752;
        public static int mode_hub = 2131100352;
        public static int mode_hub_light = 2131100353;
        public static int mode_service = 2131100354;
        public static int mode_service_light = 2131100355;
        public static int mode_whatsapp = 2131100356;
        public static int mode_whatsapp_light = 2131100357;
        public static int primary = 2131100415;
        public static int primary_container = 2131100416;
        public static int primary_dark = 2131100417;
        public static int secondary = 2131100428;
        public static int secondary_container = 2131100429;
        public static int success = 2131100434;
        public static int text_primary = 2131100441;
        public static int text_secondary = 2131100442;
        public static int warning = 2131100445;
        public static int white = 2131100446;
        public static int white_20 = 2131100447;
        public static int white_70 = 2131100448;

        private color() {}
    }
    public static final class drawable {
        public static int bg_button_gradient = 2131230841;
        public static int bg_chip_glass = 2131230842;
        public static int bg_circle_glass = 2131230843;
        public static int bg_circle_white = 2131230844;
        public static int bg_code = 2131230845;
        public static int bg_header = 2131230846;
        public static int bg_mode_hub = 2131230847;
        public static int bg_mode_service = 2131230848;
        public static int bg_mode_whatsapp = 2131230849;
        public static int bg_rounded_soft = 2131230850;
        public static int bg_splash = 2131230851;
        public static int ic_add_file = 2131230867;
        public static int ic_back = 2131230869;
        public static int ic_chat = 2131230876;
        public static int ic_check_circle = 2131230877;
        public static int ic_cloud = 2131230880;
        public static int ic_cloud_service = 2131230881;
        public static int ic_error = 2131230882;
        public static int ic_file = 2131230883;
        public static int ic_image = 2131230884;
        public static int ic_key = 2131230885;
        public static int ic_launcher_background = 2131230887;
        public static int ic_launcher_foreground = 2131230888;
        public static int ic_phone = 2131230896;
        public static int ic_power = 2131230897;
        public static int ic_printer = 2131230898;
        public static int ic_printer_color = 2131230899;
        public static int ic_receipt = 2131230900;
        public static int ic_settings = 2131230902;
        public static int ic_text = 2131230903;

        private drawable() {}
    }
    public static final class id {
        public static int actPrintFile = 2131296304;
        public static int actPrinting = 2131296305;
        public static int actSettings = 2131296306;
        public static int actTest = 2131296307;
        public static int bottomBar = 2131296354;
        public static int btnBack = 2131296359;
        public static int btnClear = 2131296360;
        public static int btnEnableService = 2131296361;
        public static int btnPrimary = 2131296362;
        public static int btnSave = 2131296363;
        public static int btnSecondary = 2131296364;
        public static int btnSettings = 2131296365;
        public static int content = 2131296393;
        public static int detailsAccent = 2131296417;
        public static int etHubApi = 2131296449;
        public static int etHubPrinter = 2131296450;
        public static int etSvcApi = 2131296451;
        public static int etSvcPrinter = 2131296452;
        public static int etWaApi = 2131296453;
        public static int etWaDevice = 2131296454;
        public static int etWaMobile = 2131296455;
        public static int fileCard = 2131296460;
        public static int fileIconBg = 2131296461;
        public static int groupHub = 2131296483;
        public static int groupService = 2131296484;
        public static int groupWhatsapp = 2131296485;
        public static int header = 2131296489;
        public static int iconBg = 2131296498;
        public static int ivFileIcon = 2131296512;
        public static int ivIcon = 2131296513;
        public static int ivModeIcon = 2131296514;
        public static int ivPreview = 2131296515;
        public static int ivResult = 2131296516;
        public static int ivStatus = 2131296517;
        public static int jobsContainer = 2131296518;
        public static int logoWrap = 2131296531;
        public static int modeCard = 2131296561;
        public static int optHub = 2131296628;
        public static int optService = 2131296629;
        public static int optWhatsapp = 2131296630;
        public static int progress = 2131296649;
        public static int progressCard = 2131296650;
        public static int radio = 2131296653;
        public static int resultCard = 2131296657;
        public static int root = 2131296663;
        public static int serviceCard = 2131296689;
        public static int serviceIconBg = 2131296690;
        public static int tilHubApi = 2131296760;
        public static int tilHubPrinter = 2131296761;
        public static int tilSvcApi = 2131296762;
        public static int tilSvcPrinter = 2131296763;
        public static int tilWaApi = 2131296764;
        public static int tilWaDevice = 2131296765;
        public static int tilWaMobile = 2131296766;
        public static int tvDesc = 2131296786;
        public static int tvDetailsTitle = 2131296787;
        public static int tvEmpty = 2131296788;
        public static int tvFile = 2131296789;
        public static int tvFileMeta = 2131296790;
        public static int tvFileName = 2131296791;
        public static int tvHeaderSub = 2131296792;
        public static int tvLabel = 2131296793;
        public static int tvMeta = 2131296794;
        public static int tvModeKey = 2131296795;
        public static int tvModeName = 2131296796;
        public static int tvModeStatus = 2131296797;
        public static int tvModeTarget = 2131296798;
        public static int tvMsg = 2131296799;
        public static int tvName = 2131296800;
        public static int tvProgress = 2131296801;
        public static int tvResponse = 2131296802;
        public static int tvResponseLabel = 2131296803;
        public static int tvResultMsg = 2131296804;
        public static int tvResultTitle = 2131296805;
        public static int tvServiceDesc = 2131296806;
        public static int tvTag = 2131296807;
        public static int tvTextPreview = 2131296808;
        public static int tvTitle = 2131296809;
        public static int tvVersion = 2131296810;

        private id() {}
    }
    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_print = 2131492893;
        public static int activity_settings = 2131492894;
        public static int activity_splash = 2131492895;
        public static int item_action = 2131492914;
        public static int item_job = 2131492915;
        public static int item_mode_option = 2131492916;

        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }
    public static final class string {
        public static int action_print_file = 2131755035;
        public static int action_printing = 2131755036;
        public static int action_settings = 2131755037;
        public static int action_test = 2131755038;
        public static int active = 2131755039;
        public static int api_response = 2131755041;
        public static int app_name = 2131755042;
        public static int btn_cancel = 2131755050;
        public static int btn_done = 2131755051;
        public static int btn_enable = 2131755052;
        public static int btn_open = 2131755053;
        public static int btn_open_settings = 2131755054;
        public static int btn_print = 2131755055;
        public static int btn_retry = 2131755056;
        public static int clear = 2131755067;
        public static int configure_first = 2131755069;
        public static int err_api_key = 2131755070;
        public static int err_mobile = 2131755071;
        public static int err_printer = 2131755072;
        public static int files_count = 2131755078;
        public static int helper_wa_device = 2131755079;
        public static int helper_whatsapp = 2131755080;
        public static int hint_api_key = 2131755082;
        public static int hint_printer_name = 2131755083;
        public static int hint_wa_device = 2131755084;
        public static int hint_whatsapp = 2131755085;
        public static int home_active_mode = 2131755086;
        public static int home_service_off = 2131755087;
        public static int home_service_on = 2131755088;
        public static int home_service_title = 2131755089;
        public static int home_service_unknown = 2131755090;
        public static int mode_details = 2131755131;
        public static int mode_hub = 2131755132;
        public static int mode_hub_desc = 2131755133;
        public static int mode_service = 2131755134;
        public static int mode_service_desc = 2131755135;
        public static int mode_whatsapp = 2131755136;
        public static int mode_whatsapp_desc = 2131755137;
        public static int no_jobs = 2131755200;
        public static int not_configured = 2131755201;
        public static int nothing_to_print = 2131755202;
        public static int print_failed = 2131755208;
        public static int print_success = 2131755209;
        public static int print_title = 2131755210;
        public static int printer_name = 2131755211;
        public static int printing = 2131755212;
        public static int recent_jobs = 2131755213;
        public static int save_settings = 2131755214;
        public static int saved = 2131755215;
        public static int select_mode = 2131755220;
        public static int sending_via = 2131755221;
        public static int share_label = 2131755222;
        public static int status_uploading = 2131755226;
        public static int tagline = 2131755227;
        public static int text_content = 2131755228;
        public static int title_settings = 2131755229;
        public static int toast_sent = 2131755230;

        private string() {}
    }
    public static final class style {
        public static int Theme_MellatixCloudPrinter = 2131821096;
        public static int Theme_MellatixCloudPrinter_Starting = 2131821097;
        public static int Widget_Mellatix_Button = 2131821371;
        public static int Widget_Mellatix_Card = 2131821372;
        public static int Widget_Mellatix_SectionTitle = 2131821373;
        public static int Widget_Mellatix_TextInputLayout_OutlinedBox = 2131821374;

        private style() {}
    }
    public static final class xml {
        public static int printservice = 2131951616;

        private xml() {}
    }
}
