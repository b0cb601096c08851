package xxin.symeDor;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int bottom_in = 0x7f01000c;
        public static final int bottom_out = 0x7f01000d;
        public static final int left_in = 0x7f01001f;
        public static final int left_out = 0x7f010020;
        public static final int right_in = 0x7f010034;
        public static final int right_out = 0x7f010035;
        public static final int rotate_clockwise = 0x7f010036;
        public static final int rotate_counterclockwise = 0x7f010037;
        public static final int top_in = 0x7f010038;
        public static final int top_out = 0x7f010039;
    }

    public static final class attr {
        private attr() {
        }

        public static final int border_color = 0x7f040068;
        public static final int border_width = 0x7f040069;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 0x7f060021;
        public static final int blue_light = 0x7f060022;
        public static final int dark_while = 0x7f060030;
        public static final int green_light = 0x7f060067;
        public static final int lavender = 0x7f06006a;
        public static final int purple_200 = 0x7f0600f6;
        public static final int purple_500 = 0x7f0600f7;
        public static final int purple_700 = 0x7f0600f8;
        public static final int teal_200 = 0x7f060106;
        public static final int teal_700 = 0x7f060107;
        public static final int translucent = 0x7f06010c;
        public static final int transparent = 0x7f06010d;
        public static final int white = 0x7f06012a;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int about_btn = 0x7f080055;
        public static final int about_off = 0x7f080056;
        public static final int about_on = 0x7f080057;
        public static final int app_back = 0x7f080058;
        public static final int app_icon = 0x7f080059;
        public static final int app_icon_off = 0x7f08005a;
        public static final int arrow_down = 0x7f08005b;
        public static final int arrow_left = 0x7f08005c;
        public static final int arrow_right = 0x7f08005d;
        public static final int arrow_up = 0x7f08005e;
        public static final int cancel = 0x7f080069;
        public static final int checked = 0x7f08006a;
        public static final int compress = 0x7f08006c;
        public static final int dark_while_round_stroke = 0x7f08006d;
        public static final int delete = 0x7f08006e;
        public static final int file = 0x7f0800c7;
        public static final int file_music = 0x7f0800c8;
        public static final int folder = 0x7f0800c9;
        public static final int home_btn = 0x7f0800ca;
        public static final int home_off = 0x7f0800cb;
        public static final int home_on = 0x7f0800cc;
        public static final int pause_media = 0x7f0800f7;
        public static final int play_media = 0x7f0800f8;
        public static final int round = 0x7f080136;
        public static final int round_back = 0x7f080137;
        public static final int round_blue_back = 0x7f080138;
        public static final int round_top_stroke_back = 0x7f080139;
        public static final int round_white_back = 0x7f08013a;
        public static final int save = 0x7f08013b;
        public static final int share = 0x7f08013c;
        public static final int sideslip = 0x7f08013d;
        public static final int translucent_back = 0x7f080142;
        public static final int translucent_click_back = 0x7f080143;
        public static final int translucent_round_back_stroke = 0x7f080144;
        public static final int translucent_round_click_back = 0x7f080145;
        public static final int translucent_round_click_back_stroke = 0x7f080146;
        public static final int transparent_back_nostroke = 0x7f080147;
        public static final int transparent_back_stroke = 0x7f080148;
        public static final int unchecked = 0x7f08015e;
    }

    public static final class id {
        private id() {
        }

        public static final int about_we = 0x7f0a000e;
        public static final int appIcon = 0x7f0a0052;
        public static final int app_icon = 0x7f0a0053;
        public static final int back_layout = 0x7f0a005b;
        public static final int batchOperation = 0x7f0a005e;
        public static final int bindQQ = 0x7f0a0062;
        public static final int bubble_img = 0x7f0a006f;
        public static final int bubble_name = 0x7f0a0070;
        public static final int bubble_parent = 0x7f0a0071;
        public static final int buttonGroup = 0x7f0a0072;
        public static final int cancelOperationMode = 0x7f0a0076;
        public static final int card = 0x7f0a0079;
        public static final int cardMask = 0x7f0a007a;
        public static final int careInfo = 0x7f0a007b;
        public static final int checkAll = 0x7f0a0084;
        public static final int checkButton = 0x7f0a0085;
        public static final int checkGroup = 0x7f0a0086;
        public static final int check_update = 0x7f0a0087;
        public static final int chooseAvatar = 0x7f0a008f;
        public static final int chooseVideo = 0x7f0a0090;
        public static final int clean_cache = 0x7f0a0093;
        public static final int closeFloatWindow = 0x7f0a0098;
        public static final int communication_group = 0x7f0a009b;
        public static final int controlAvatarPx = 0x7f0a00a3;
        public static final int controlAvatarPxTips = 0x7f0a00a4;
        public static final int controlAvatarSize = 0x7f0a00a5;
        public static final int controlAvatarSizeTips = 0x7f0a00a6;
        public static final int controlAvatarTransparent = 0x7f0a00a7;
        public static final int controlAvatarTransparentTips = 0x7f0a00a8;
        public static final int delete = 0x7f0a00b8;
        public static final int dialog_title = 0x7f0a00c5;
        public static final int downloadVoice = 0x7f0a00ce;
        public static final int expandableList = 0x7f0a0116;
        public static final int fileName = 0x7f0a0119;
        public static final int fileTypeIcon = 0x7f0a011a;
        public static final int floatTitle = 0x7f0a012a;
        public static final int folderName = 0x7f0a012d;
        public static final int folderStatus = 0x7f0a012e;
        public static final int footBar = 0x7f0a0130;
        public static final int forced_chat = 0x7f0a0131;
        public static final int getImei = 0x7f0a0136;
        public static final int header = 0x7f0a0141;
        public static final int imageView = 0x7f0a014e;
        public static final int importVoice = 0x7f0a0155;
        public static final int inPraise = 0x7f0a0156;
        public static final int included = 0x7f0a0157;
        public static final int info = 0x7f0a0158;
        public static final int inputIMEI = 0x7f0a0159;
        public static final int inputModel = 0x7f0a015a;
        public static final int item_img = 0x7f0a0163;
        public static final int lexiconConfig = 0x7f0a0177;
        public static final int linearLayout = 0x7f0a017b;
        public static final int main_window = 0x7f0a0181;
        public static final int miniList = 0x7f0a019f;
        public static final int modifySpeed = 0x7f0a01a0;
        public static final int more_app = 0x7f0a01a7;
        public static final int move = 0x7f0a01a9;
        public static final int name = 0x7f0a01c3;
        public static final int newCate = 0x7f0a01cc;
        public static final int nick_name_image = 0x7f0a01cd;
        public static final int nick_name_parent = 0x7f0a01ce;
        public static final int notSaveVoice = 0x7f0a01d4;
        public static final int notSaved = 0x7f0a01d5;
        public static final int official_website = 0x7f0a01da;
        public static final int operationMode = 0x7f0a01de;
        public static final int optionGroup = 0x7f0a01df;
        public static final int optionGroup1 = 0x7f0a01e0;
        public static final int optionGroup2 = 0x7f0a01e1;
        public static final int qq_edit = 0x7f0a0208;
        public static final int query_intimacy = 0x7f0a0209;
        public static final int recycler = 0x7f0a020d;
        public static final int recyclerView = 0x7f0a020e;
        public static final int save = 0x7f0a021d;
        public static final int saveAndReplace = 0x7f0a021e;
        public static final int saveFlashPhoto = 0x7f0a021f;
        public static final int saveFlashPhoto_Window = 0x7f0a0220;
        public static final int selectIcon = 0x7f0a0236;
        public static final int selectLexicon = 0x7f0a0237;
        public static final int setAccessibility = 0x7f0a0242;
        public static final int set_back = 0x7f0a0243;
        public static final int set_hear = 0x7f0a0244;
        public static final int share = 0x7f0a0245;
        public static final int share_friends = 0x7f0a0246;
        public static final int side_button = 0x7f0a024e;
        public static final int side_window = 0x7f0a024f;
        public static final int signOut = 0x7f0a0250;
        public static final int slidPane = 0x7f0a0254;
        public static final int soft_group = 0x7f0a025a;
        public static final int soft_set = 0x7f0a025b;
        public static final int speedConfig = 0x7f0a025f;
        public static final int squareAvatar = 0x7f0a0267;
        public static final int startPlay = 0x7f0a026e;
        public static final int startReplace = 0x7f0a026f;
        public static final int startService = 0x7f0a0270;
        public static final int startVoice = 0x7f0a0273;
        public static final int sureSetModel = 0x7f0a0280;
        public static final int textView = 0x7f0a029b;
        public static final int titleText = 0x7f0a02ac;
        public static final int title_bar = 0x7f0a02ad;
        public static final int toAbout = 0x7f0a02b0;
        public static final int toHome = 0x7f0a02b1;
        public static final int transparentAvatar = 0x7f0a02c2;
        public static final int transparentAvatarBack = 0x7f0a02c3;
        public static final int userHead = 0x7f0a02db;
        public static final int video_view = 0x7f0a02df;
        public static final int viewFlipper = 0x7f0a02e1;
        public static final int viewPager = 0x7f0a02e2;
        public static final int visitCourse = 0x7f0a02ec;
        public static final int webGroup = 0x7f0a02ed;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_base = 0x7f0d001c;
        public static final int activity_bomb = 0x7f0d001d;
        public static final int activity_care = 0x7f0d001e;
        public static final int activity_diy = 0x7f0d001f;
        public static final int activity_diy_item = 0x7f0d0020;
        public static final int activity_flash = 0x7f0d0022;
        public static final int activity_flash_item = 0x7f0d0023;
        public static final int activity_force = 0x7f0d0024;
        public static final int activity_group_nick = 0x7f0d0025;
        public static final int activity_group_nick_item = 0x7f0d0026;
        public static final int activity_home = 0x7f0d0027;
        public static final int activity_home2 = 0x7f0d0028;
        public static final int activity_home_item = 0x7f0d0029;
        public static final int activity_intimacy = 0x7f0d002a;
        public static final int activity_model = 0x7f0d002b;
        public static final int activity_praise = 0x7f0d002c;
        public static final int activity_splash = 0x7f0d002d;
        public static final int activity_square = 0x7f0d002e;
        public static final int activity_tran = 0x7f0d002f;
        public static final int activity_video = 0x7f0d0030;
        public static final int activity_voice = 0x7f0d0031;
        public static final int activity_voice_child_item = 0x7f0d0032;
        public static final int activity_voice_group_item = 0x7f0d0033;
        public static final int dialog_list = 0x7f0d0046;
        public static final int dialog_list_grid_item = 0x7f0d0047;
        public static final int float_window_flash = 0x7f0d0059;
        public static final int float_window_video = 0x7f0d005a;
        public static final int float_window_voice = 0x7f0d005b;
        public static final int fragment_about = 0x7f0d005c;
        public static final int fragment_home = 0x7f0d005d;
        public static final int title_bar = 0x7f0d00c1;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int bubble_1 = 0x7f0f0000;
        public static final int bubble_10 = 0x7f0f0001;
        public static final int bubble_11 = 0x7f0f0002;
        public static final int bubble_12 = 0x7f0f0003;
        public static final int bubble_13 = 0x7f0f0004;
        public static final int bubble_14 = 0x7f0f0005;
        public static final int bubble_15 = 0x7f0f0006;
        public static final int bubble_16 = 0x7f0f0007;
        public static final int bubble_17 = 0x7f0f0008;
        public static final int bubble_18 = 0x7f0f0009;
        public static final int bubble_19 = 0x7f0f000a;
        public static final int bubble_2 = 0x7f0f000b;
        public static final int bubble_20 = 0x7f0f000c;
        public static final int bubble_21 = 0x7f0f000d;
        public static final int bubble_22 = 0x7f0f000e;
        public static final int bubble_23 = 0x7f0f000f;
        public static final int bubble_3 = 0x7f0f0010;
        public static final int bubble_4 = 0x7f0f0011;
        public static final int bubble_5 = 0x7f0f0012;
        public static final int bubble_6 = 0x7f0f0013;
        public static final int bubble_7 = 0x7f0f0014;
        public static final int bubble_8 = 0x7f0f0015;
        public static final int bubble_9 = 0x7f0f0016;
        public static final int nickname_color0 = 0x7f0f0017;
        public static final int nickname_color1 = 0x7f0f0018;
        public static final int nickname_color10 = 0x7f0f0019;
        public static final int nickname_color11 = 0x7f0f001a;
        public static final int nickname_color12 = 0x7f0f001b;
        public static final int nickname_color13 = 0x7f0f001c;
        public static final int nickname_color14 = 0x7f0f001d;
        public static final int nickname_color15 = 0x7f0f001e;
        public static final int nickname_color16 = 0x7f0f001f;
        public static final int nickname_color17 = 0x7f0f0020;
        public static final int nickname_color18 = 0x7f0f0021;
        public static final int nickname_color19 = 0x7f0f0022;
        public static final int nickname_color2 = 0x7f0f0023;
        public static final int nickname_color20 = 0x7f0f0024;
        public static final int nickname_color21 = 0x7f0f0025;
        public static final int nickname_color3 = 0x7f0f0026;
        public static final int nickname_color4 = 0x7f0f0027;
        public static final int nickname_color5 = 0x7f0f0028;
        public static final int nickname_color6 = 0x7f0f0029;
        public static final int nickname_color7 = 0x7f0f002a;
        public static final int nickname_color8 = 0x7f0f002b;
        public static final int nickname_color9 = 0x7f0f002c;
    }

    public static final class string {
        private string() {
        }

        public static final int InfoEmpty = 0x7f120000;
        public static final int InfoEmptyInfo = 0x7f120001;
        public static final int ModelSet = 0x7f120002;
        public static final int ModelSetInfo = 0x7f120003;
        public static final int MsgBomb = 0x7f120004;
        public static final int MsgBombInfo = 0x7f120005;
        public static final int Praise = 0x7f120006;
        public static final int PraiseInfo = 0x7f120007;
        public static final int RefuseAdd = 0x7f120008;
        public static final int RefuseAddInfo = 0x7f120009;
        public static final int RefuseAddTip = 0x7f12000a;
        public static final int SpecialCare = 0x7f12000b;
        public static final int SpecialCareInfo = 0x7f12000c;
        public static final int about_we = 0x7f120028;
        public static final int app_name = 0x7f12002a;
        public static final int avatar_px = 0x7f12002c;
        public static final int avatar_size = 0x7f12002d;
        public static final int avatar_transparent = 0x7f12002e;
        public static final int batchDelete = 0x7f12002f;
        public static final int beginToUse = 0x7f120030;
        public static final int bind = 0x7f120031;
        public static final int bindQQ = 0x7f120032;
        public static final int bulkImport = 0x7f120035;
        public static final int cancel = 0x7f120036;
        public static final int cancelDelete = 0x7f120037;
        public static final int cancelOperationMode = 0x7f120038;
        public static final int checkAll = 0x7f12003c;
        public static final int checkFlashPhoto = 0x7f12003d;
        public static final int check_update = 0x7f12003e;
        public static final int choose_avatar = 0x7f120040;
        public static final int choose_video = 0x7f120041;
        public static final int clean_cache = 0x7f120042;
        public static final int clearCheckAll = 0x7f120043;
        public static final int clear_cache = 0x7f120046;
        public static final int closeFloatWindow = 0x7f120048;
        public static final int closeSaveFlashPhoto = 0x7f120049;
        public static final int communication_group = 0x7f12004a;
        public static final int content = 0x7f12004b;
        public static final int copyVoice = 0x7f12004c;
        public static final int create = 0x7f12004d;
        public static final int createFolder = 0x7f12004e;
        public static final int custom_square_avatar = 0x7f12004f;
        public static final int delete = 0x7f120050;
        public static final int deleteRemainValue = 0x7f120051;
        public static final int deleteSelected = 0x7f120052;
        public static final int deleteTotalValue = 0x7f120053;
        public static final int description_in_xml_praise = 0x7f120054;
        public static final int dialog_drag = 0x7f120055;
        public static final int dismiss = 0x7f120056;
        public static final int diyBubble = 0x7f120057;
        public static final int diyBubbleInfo = 0x7f120058;
        public static final int downloadVoice = 0x7f120059;
        public static final int file_name = 0x7f120093;
        public static final int flashPhoto = 0x7f120094;
        public static final int flashPhotoInfo = 0x7f120095;
        public static final int flashPhotoList = 0x7f120096;
        public static final int flashPhotoTip = 0x7f120097;
        public static final int folderName = 0x7f120098;
        public static final int forcedChat = 0x7f120099;
        public static final int forcedChatInfo = 0x7f12009a;
        public static final int getIMEITip = 0x7f12009b;
        public static final int getImei = 0x7f12009c;
        public static final int groupNickName = 0x7f12009d;
        public static final int groupNickNameInfo = 0x7f12009e;
        public static final int hintBindQQ = 0x7f1200a1;
        public static final int hintFolderName = 0x7f1200a2;
        public static final int importVoice = 0x7f1200a4;
        public static final int imports = 0x7f1200a5;
        public static final int inManage = 0x7f1200a6;
        public static final int inPraise = 0x7f1200a7;
        public static final int inputIMEI = 0x7f1200a8;
        public static final int inputModel = 0x7f1200a9;
        public static final int intimacy = 0x7f1200aa;
        public static final int intimacyInfo = 0x7f1200ab;
        public static final int label_in_manifest_praise = 0x7f1200ad;
        public static final int lexiconConfig = 0x7f1200ae;
        public static final int miniList = 0x7f1200c3;
        public static final int modifySpeed = 0x7f1200c5;
        public static final int more_app = 0x7f1200c6;
        public static final int move = 0x7f1200c7;
        public static final int newCate = 0x7f1200eb;
        public static final int notSaveVoice = 0x7f1200ec;
        public static final int notSavedFlash = 0x7f1200ed;
        public static final int official_website = 0x7f1200ee;
        public static final int onWayTip = 0x7f1200ef;
        public static final int oneWay = 0x7f1200f0;
        public static final int oneWayInfo = 0x7f1200f1;
        public static final int operationMode = 0x7f1200f2;
        public static final int permissionSet = 0x7f1200f8;
        public static final int queryIntimacy = 0x7f120145;
        public static final int refreshList = 0x7f120146;
        public static final int save = 0x7f120148;
        public static final int saveFlashPhoto = 0x7f120149;
        public static final int save_replace = 0x7f12014a;
        public static final int selectImportFolder = 0x7f12014c;
        public static final int selectLexicon = 0x7f12014d;
        public static final int selectSquareAvatar = 0x7f12014e;
        public static final int selectVoicePack = 0x7f12014f;
        public static final int send = 0x7f120152;
        public static final int set_back = 0x7f120153;
        public static final int set_hear = 0x7f120154;
        public static final int share = 0x7f120155;
        public static final int share_friends = 0x7f120156;
        public static final int signOut = 0x7f120158;
        public static final int soft_group = 0x7f120159;
        public static final int soft_set = 0x7f12015a;
        public static final int soft_square_avatar = 0x7f12015b;
        public static final int soft_stop_update = 0x7f12015c;
        public static final int speedConfig = 0x7f12015d;
        public static final int squareAvatar = 0x7f12015e;
        public static final int squareAvatarInfo = 0x7f12015f;
        public static final int startService = 0x7f120160;
        public static final int startVoice = 0x7f120161;
        public static final int startWindow = 0x7f120162;
        public static final int start_replace = 0x7f120163;
        public static final int start_save = 0x7f120164;
        public static final int sure = 0x7f120166;
        public static final int sureSetModel = 0x7f120167;
        public static final int title = 0x7f120168;
        public static final int transparentAvatar = 0x7f12016a;
        public static final int transparentAvatarInfo = 0x7f12016b;
        public static final int videoAvatar = 0x7f120176;
        public static final int videoAvatarInfo = 0x7f120177;
        public static final int videoAvatarTip = 0x7f120178;
        public static final int visitCourse = 0x7f120179;
        public static final int voiceChange = 0x7f12017a;
        public static final int voiceChangeInfo = 0x7f12017b;
        public static final int warmPrompt = 0x7f12017c;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_极Q工具箱 = 0x7f1301ff;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] CircleImageView = {0x7f040068, 0x7f040069};
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
    }

    public static final class xml {
        private xml() {
        }

        public static final int praise_accessibility_config = 0x7f150000;
    }
}
