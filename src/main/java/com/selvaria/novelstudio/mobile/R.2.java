package com.selvaria.novelstudio.mobile;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int rns_ios_from_right_background_close = 2130772042;

    public static int rns_ios_from_right_background_open = 2130772043;

    public static int rns_ios_from_right_foreground_close = 2130772044;

    public static int rns_ios_from_right_foreground_open = 2130772045;
  }

  public static final class color {
    private color() {}

    public static int colorPrimary = 2131099702;

    public static int iconBackground = 2131099807;

    public static int splashscreen_background = 2131100649;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_emblems_paint_basket = 2131230841;

    public static int assets_emblems_paint_bridge = 2131230842;

    public static int assets_emblems_paint_cave = 2131230843;

    public static int assets_emblems_paint_city = 2131230844;

    public static int assets_emblems_paint_crate = 2131230845;

    public static int assets_emblems_paint_crown = 2131230846;

    public static int assets_emblems_paint_flag = 2131230847;

    public static int assets_emblems_paint_flame = 2131230848;

    public static int assets_emblems_paint_forest = 2131230849;

    public static int assets_emblems_paint_hall = 2131230850;

    public static int assets_emblems_paint_house = 2131230851;

    public static int assets_emblems_paint_leaf = 2131230852;

    public static int assets_emblems_paint_moon = 2131230853;

    public static int assets_emblems_paint_palace = 2131230854;

    public static int assets_emblems_paint_pass = 2131230855;

    public static int assets_emblems_paint_peak = 2131230856;

    public static int assets_emblems_paint_region = 2131230857;

    public static int assets_emblems_paint_shield = 2131230858;

    public static int assets_emblems_paint_shrine = 2131230859;

    public static int assets_emblems_paint_swords = 2131230860;

    public static int assets_emblems_paint_tower = 2131230861;

    public static int assets_emblems_paint_town = 2131230862;

    public static int assets_emblems_paint_village = 2131230863;

    public static int assets_emblems_paint_world = 2131230864;

    public static int assets_emblems_seal_basket = 2131230865;

    public static int assets_emblems_seal_bridge = 2131230866;

    public static int assets_emblems_seal_cave = 2131230867;

    public static int assets_emblems_seal_city = 2131230868;

    public static int assets_emblems_seal_crate = 2131230869;

    public static int assets_emblems_seal_crown = 2131230870;

    public static int assets_emblems_seal_flag = 2131230871;

    public static int assets_emblems_seal_flame = 2131230872;

    public static int assets_emblems_seal_forest = 2131230873;

    public static int assets_emblems_seal_hall = 2131230874;

    public static int assets_emblems_seal_house = 2131230875;

    public static int assets_emblems_seal_leaf = 2131230876;

    public static int assets_emblems_seal_moon = 2131230877;

    public static int assets_emblems_seal_palace = 2131230878;

    public static int assets_emblems_seal_pass = 2131230879;

    public static int assets_emblems_seal_peak = 2131230880;

    public static int assets_emblems_seal_region = 2131230881;

    public static int assets_emblems_seal_shield = 2131230882;

    public static int assets_emblems_seal_shrine = 2131230883;

    public static int assets_emblems_seal_swords = 2131230884;

    public static int assets_emblems_seal_tower = 2131230885;

    public static int assets_emblems_seal_town = 2131230886;

    public static int assets_emblems_seal_village = 2131230887;

    public static int assets_emblems_seal_world = 2131230888;

    public static int assets_emblems_wood_basket = 2131230889;

    public static int assets_emblems_wood_bridge = 2131230890;

    public static int assets_emblems_wood_cave = 2131230891;

    public static int assets_emblems_wood_city = 2131230892;

    public static int assets_emblems_wood_crate = 2131230893;

    public static int assets_emblems_wood_crown = 2131230894;

    public static int assets_emblems_wood_flag = 2131230895;

    public static int assets_emblems_wood_flame = 2131230896;

    public static int assets_emblems_wood_forest = 2131230897;

    public static int assets_emblems_wood_hall = 2131230898;

    public static int assets_emblems_wood_house = 2131230899;

    public static int assets_emblems_wood_leaf = 2131230900;

    public static int assets_emblems_wood_moon = 2131230901;

    public static int assets_emblems_wood_palace = 2131230902;

    public static int assets_emblems_wood_pass = 2131230903;

    public static int assets_emblems_wood_peak = 2131230904;

    public static int assets_emblems_wood_region = 2131230905;

    public static int assets_emblems_wood_shield = 2131230906;

    public static int assets_emblems_wood_shrine = 2131230907;

    public static int assets_emblems_wood_swords = 2131230908;

    public static int assets_emblems_wood_tower = 2131230909;

    public static int assets_emblems_wood_town = 2131230910;

    public static int assets_emblems_wood_village = 2131230911;

    public static int assets_emblems_wood_world = 2131230912;

    public static int assets_eventicons_battle = 2131230913;

    public static int assets_eventicons_beast = 2131230914;

    public static int assets_eventicons_brew = 2131230915;

    public static int assets_eventicons_clue = 2131230916;

    public static int assets_eventicons_contract = 2131230917;

    public static int assets_eventicons_crown = 2131230918;

    public static int assets_eventicons_cultivate = 2131230919;

    public static int assets_eventicons_deal = 2131230920;

    public static int assets_eventicons_death = 2131230921;

    public static int assets_eventicons_decree = 2131230922;

    public static int assets_eventicons_escape = 2131230923;

    public static int assets_eventicons_exam = 2131230924;

    public static int assets_eventicons_farewell = 2131230925;

    public static int assets_eventicons_farm = 2131230926;

    public static int assets_eventicons_feast = 2131230927;

    public static int assets_eventicons_fire = 2131230928;

    public static int assets_eventicons_funeral = 2131230929;

    public static int assets_eventicons_harvest = 2131230930;

    public static int assets_eventicons_heal = 2131230931;

    public static int assets_eventicons_hunt = 2131230932;

    public static int assets_eventicons_journey = 2131230933;

    public static int assets_eventicons_kindchance = 2131230934;

    public static int assets_eventicons_kindclimax = 2131230935;

    public static int assets_eventicons_kindconflict = 2131230936;

    public static int assets_eventicons_kindpast = 2131230937;

    public static int assets_eventicons_kindplan = 2131230938;

    public static int assets_eventicons_kindturn = 2131230939;

    public static int assets_eventicons_letter = 2131230940;

    public static int assets_eventicons_love = 2131230941;

    public static int assets_eventicons_magic = 2131230942;

    public static int assets_eventicons_market = 2131230943;

    public static int assets_eventicons_plot = 2131230944;

    public static int assets_eventicons_portal = 2131230945;

    public static int assets_eventicons_siege = 2131230946;

    public static int assets_eventicons_talk = 2131230947;

    public static int assets_eventicons_treasure = 2131230948;

    public static int assets_eventicons_wedding = 2131230949;

    public static int assets_fengshen_badges_chansect = 2131230950;

    public static int assets_fengshen_badges_jiesect = 2131230951;

    public static int assets_fengshen_badges_kunluntwelve = 2131230952;

    public static int assets_fengshen_badges_vanguardcamp = 2131230953;

    public static int assets_fengshen_badges_xiqizhou = 2131230954;

    public static int assets_fengshen_badges_xuanyuandemons = 2131230955;

    public static int assets_fengshen_badges_yinshang = 2131230956;

    public static int assets_fengshen_cover = 2131230957;

    public static int assets_fengshen_events_deerterrace = 2131230958;

    public static int assets_fengshen_events_fengshentaialtar = 2131230959;

    public static int assets_fengshen_events_fivepasses = 2131230960;

    public static int assets_fengshen_events_juelongridge = 2131230961;

    public static int assets_fengshen_events_nezhalotus = 2131230962;

    public static int assets_fengshen_events_nuwaincense = 2131230963;

    public static int assets_fengshen_events_weishuifishing = 2131230964;

    public static int assets_fengshen_events_yellowriverarray = 2131230965;

    public static int assets_fengshen_maps_chentangeastsea = 2131230966;

    public static int assets_fengshen_maps_jiuzhouoverview = 2131230967;

    public static int assets_fengshen_maps_xiqifengshentai = 2131230968;

    public static int assets_fengshen_maps_xiqizhaogecorridor = 2131230969;

    public static int assets_fengshen_maps_zhaogecity = 2131230970;

    public static int assets_fengshen_objects_dashenwhip = 2131230971;

    public static int assets_fengshen_objects_dinghaipearls = 2131230972;

    public static int assets_fengshen_objects_fengshenbang = 2131230973;

    public static int assets_fengshen_objects_hunyuandou = 2131230974;

    public static int assets_fengshen_objects_jiulongcover = 2131230975;

    public static int assets_fengshen_objects_qiankunhuntian = 2131230976;

    public static int assets_fengshen_portraits_dixin = 2131230977;

    public static int assets_fengshen_portraits_huangfeihu = 2131230978;

    public static int assets_fengshen_portraits_jiangziya = 2131230979;

    public static int assets_fengshen_portraits_jichang = 2131230980;

    public static int assets_fengshen_portraits_jifa = 2131230981;

    public static int assets_fengshen_portraits_lijing = 2131230982;

    public static int assets_fengshen_portraits_nezha = 2131230983;

    public static int assets_fengshen_portraits_shengongbao = 2131230984;

    public static int assets_fengshen_portraits_sudaji = 2131230985;

    public static int assets_fengshen_portraits_taiyi = 2131230986;

    public static int assets_fengshen_portraits_tongtian = 2131230987;

    public static int assets_fengshen_portraits_wenzhong = 2131230988;

    public static int assets_fengshen_portraits_yangjian = 2131230989;

    public static int assets_fengshen_portraits_yuanshi = 2131230990;

    public static int assets_fengshen_portraits_yunxiao = 2131230991;

    public static int assets_fengshen_portraits_zhaogongming = 2131230992;

    public static int assets_figures_assassin = 2131230993;

    public static int assets_figures_bard = 2131230994;

    public static int assets_figures_coder = 2131230995;

    public static int assets_figures_consort = 2131230996;

    public static int assets_figures_constable = 2131230997;

    public static int assets_figures_doctor = 2131230998;

    public static int assets_figures_dwarf = 2131230999;

    public static int assets_figures_elder = 2131231000;

    public static int assets_figures_elf = 2131231001;

    public static int assets_figures_emperor = 2131231002;

    public static int assets_figures_fisher = 2131231003;

    public static int assets_figures_general = 2131231004;

    public static int assets_figures_girlbuns = 2131231005;

    public static int assets_figures_gongzi = 2131231006;

    public static int assets_figures_granny = 2131231007;

    public static int assets_figures_healer = 2131231008;

    public static int assets_figures_hoodie = 2131231009;

    public static int assets_figures_king = 2131231010;

    public static int assets_figures_knight = 2131231011;

    public static int assets_figures_lady = 2131231012;

    public static int assets_figures_ladyknight = 2131231013;

    public static int assets_figures_longhair = 2131231014;

    public static int assets_figures_lord = 2131231015;

    public static int assets_figures_mage = 2131231016;

    public static int assets_figures_maid = 2131231017;

    public static int assets_figures_maiden = 2131231018;

    public static int assets_figures_merchant = 2131231019;

    public static int assets_figures_monk = 2131231020;

    public static int assets_figures_nun = 2131231021;

    public static int assets_figures_nvxia = 2131231022;

    public static int assets_figures_officelady = 2131231023;

    public static int assets_figures_oldman = 2131231024;

    public static int assets_figures_orc = 2131231025;

    public static int assets_figures_pigtails = 2131231026;

    public static int assets_figures_pirate = 2131231027;

    public static int assets_figures_police = 2131231028;

    public static int assets_figures_priest = 2131231029;

    public static int assets_figures_princess = 2131231030;

    public static int assets_figures_rogue = 2131231031;

    public static int assets_figures_scholar = 2131231032;

    public static int assets_figures_schoolboy = 2131231033;

    public static int assets_figures_schoolgirl = 2131231034;

    public static int assets_figures_shutong = 2131231035;

    public static int assets_figures_soldier = 2131231036;

    public static int assets_figures_suit = 2131231037;

    public static int assets_figures_swords = 2131231038;

    public static int assets_figures_taoist = 2131231039;

    public static int assets_figures_witch = 2131231040;

    public static int assets_hub_matbook = 2131231041;

    public static int assets_hub_matimage = 2131231042;

    public static int assets_hub_matlore = 2131231043;

    public static int assets_hub_matquote = 2131231044;

    public static int assets_hub_route = 2131231045;

    public static int assets_hub_steps = 2131231046;

    public static int assets_hub_thread = 2131231047;

    public static int assets_map_defaultfreeatlas_textures_texturelandparchment = 2131231048;

    public static int assets_map_defaultfreeatlas_textures_textureoceancloth = 2131231049;

    public static int assets_objects_cart = 2131231050;

    public static int assets_objects_chest = 2131231051;

    public static int assets_objects_coins = 2131231052;

    public static int assets_objects_contract = 2131231053;

    public static int assets_objects_deed = 2131231054;

    public static int assets_objects_sword = 2131231055;

    public static int assets_paper_blossom01 = 2131231056;

    public static int assets_paper_blossom02 = 2131231057;

    public static int assets_paper_blossom03 = 2131231058;

    public static int assets_paper_blossom04 = 2131231059;

    public static int assets_paper_blossom05 = 2131231060;

    public static int assets_paper_blossom06 = 2131231061;

    public static int assets_paper_blossom07 = 2131231062;

    public static int assets_paper_blossom08 = 2131231063;

    public static int assets_paper_blossom09 = 2131231064;

    public static int assets_paper_blossom10 = 2131231065;

    public static int assets_paper_blossom11 = 2131231066;

    public static int assets_paper_blossom12 = 2131231067;

    public static int assets_paper_jianju = 2131231068;

    public static int assets_paper_jianlan = 2131231069;

    public static int assets_paper_jianmei = 2131231070;

    public static int assets_paper_jianzhu = 2131231071;

    public static int assets_paper_ju = 2131231072;

    public static int assets_paper_lan = 2131231073;

    public static int assets_paper_mei = 2131231074;

    public static int assets_paper_meibare = 2131231075;

    public static int assets_paper_zhu = 2131231076;

    public static int assets_paperlibrary_bookbase = 2131231077;

    public static int assets_paperlibrary_bookdark = 2131231078;

    public static int assets_paperlibrary_bookhi = 2131231079;

    public static int assets_paperlibrary_bookmask = 2131231080;

    public static int assets_paperlibrary_bookshade = 2131231081;

    public static int assets_paperlibrary_bookshadowday = 2131231082;

    public static int assets_paperlibrary_bookshadownight = 2131231083;

    public static int assets_paperlibrary_chip = 2131231084;

    public static int assets_paperlibrary_chipnight = 2131231085;

    public static int assets_paperlibrary_covers_coverbloommeeting = 2131231086;

    public static int assets_paperlibrary_covers_coverbotanicalcodex = 2131231087;

    public static int assets_paperlibrary_covers_coverfateemblem = 2131231088;

    public static int assets_paperlibrary_covers_coverfogmanor = 2131231089;

    public static int assets_paperlibrary_covers_covergeometricecho = 2131231090;

    public static int assets_paperlibrary_covers_coverinklandscape = 2131231091;

    public static int assets_paperlibrary_covers_coverstarroute = 2131231092;

    public static int assets_paperlibrary_covers_covertideletter = 2131231093;

    public static int assets_paperlibrary_grain = 2131231094;

    public static int assets_paperlibrary_grainnight = 2131231095;

    public static int assets_paperlibrary_shan = 2131231096;

    public static int assets_paperlibrary_shannight = 2131231097;

    public static int assets_paperlibrary_sheet = 2131231098;

    public static int assets_paperlibrary_sheetnight = 2131231099;

    public static int assets_paperlibrary_sprigbamboo = 2131231100;

    public static int assets_paperlibrary_sprigbamboonight = 2131231101;

    public static int assets_paperlibrary_sprigosmanthus = 2131231102;

    public static int assets_paperlibrary_sprigosmanthusnight = 2131231103;

    public static int assets_paperlibrary_sprigpeach = 2131231104;

    public static int assets_paperlibrary_sprigpeachnight = 2131231105;

    public static int assets_paperlibrary_sprigplum = 2131231106;

    public static int assets_paperlibrary_sprigplumnight = 2131231107;

    public static int assets_paperlibrary_sprigwillow = 2131231108;

    public static int assets_paperlibrary_sprigwillownight = 2131231109;

    public static int assets_sample_coverexpress = 2131231110;

    public static int assets_sample_covertide = 2131231111;

    public static int assets_wallpapers_blossomvalleyday = 2131231112;

    public static int assets_wallpapers_blossomvalleydaythumb = 2131231113;

    public static int assets_wallpapers_blossomvalleynight = 2131231114;

    public static int assets_wallpapers_blossomvalleynightthumb = 2131231115;

    public static int assets_wallpapers_bokehday = 2131231116;

    public static int assets_wallpapers_bokehdaythumb = 2131231117;

    public static int assets_wallpapers_bokehnight = 2131231118;

    public static int assets_wallpapers_bokehnightthumb = 2131231119;

    public static int assets_wallpapers_filmpathday = 2131231120;

    public static int assets_wallpapers_filmpathdaythumb = 2131231121;

    public static int assets_wallpapers_filmpathnight = 2131231122;

    public static int assets_wallpapers_filmpathnightthumb = 2131231123;

    public static int assets_wallpapers_impressionday = 2131231124;

    public static int assets_wallpapers_impressiondaythumb = 2131231125;

    public static int assets_wallpapers_impressionnight = 2131231126;

    public static int assets_wallpapers_impressionnightthumb = 2131231127;

    public static int assets_wallpapers_milkywayday = 2131231128;

    public static int assets_wallpapers_milkywaydaythumb = 2131231129;

    public static int assets_wallpapers_milkywaynight = 2131231130;

    public static int assets_wallpapers_milkywaynightthumb = 2131231131;

    public static int assets_wallpapers_rainwindowday = 2131231132;

    public static int assets_wallpapers_rainwindowdaythumb = 2131231133;

    public static int assets_wallpapers_rainwindownight = 2131231134;

    public static int assets_wallpapers_rainwindownightthumb = 2131231135;

    public static int assets_wallpapers_silkday = 2131231136;

    public static int assets_wallpapers_silkdaythumb = 2131231137;

    public static int assets_wallpapers_silknight = 2131231138;

    public static int assets_wallpapers_silknightthumb = 2131231139;

    public static int assets_wallpapers_summerseaday = 2131231140;

    public static int assets_wallpapers_summerseadaythumb = 2131231141;

    public static int assets_wallpapers_summerseanight = 2131231142;

    public static int assets_wallpapers_summerseanightthumb = 2131231143;

    public static int assets_wallpapers_watercolorday = 2131231144;

    public static int assets_wallpapers_watercolordaythumb = 2131231145;

    public static int assets_wallpapers_watercolornight = 2131231146;

    public static int assets_wallpapers_watercolornightthumb = 2131231147;

    public static int assets_warm_coda_boat = 2131231148;

    public static int assets_warm_coda_book = 2131231149;

    public static int assets_warm_coda_bridge = 2131231150;

    public static int assets_warm_coda_brush = 2131231151;

    public static int assets_warm_coda_crane = 2131231152;

    public static int assets_warm_coda_lamp = 2131231153;

    public static int assets_warm_coda_moon = 2131231154;

    public static int assets_warm_coda_tea = 2131231155;

    public static int assets_warm_dividers_bamboo = 2131231156;

    public static int assets_warm_dividers_cloud = 2131231157;

    public static int assets_warm_dividers_dots = 2131231158;

    public static int assets_warm_dividers_fret = 2131231159;

    public static int assets_warm_dividers_geese = 2131231160;

    public static int assets_warm_dividers_mountain = 2131231161;

    public static int assets_warm_dividers_plum = 2131231162;

    public static int assets_warm_dividers_scroll = 2131231163;

    public static int assets_warm_dividers_stars = 2131231164;

    public static int assets_warm_jian_sajin = 2131231165;

    public static int assets_warm_jian_sajinbase = 2131231166;

    public static int assets_warm_jian_sajinfibre = 2131231167;

    public static int assets_warm_jian_sajinnight = 2131231168;

    public static int assets_warm_jian_sajinnightbase = 2131231169;

    public static int assets_warm_jian_sajinnightfibre = 2131231170;

    public static int assets_warm_jian_subase = 2131231171;

    public static int assets_warm_jian_sufibre = 2131231172;

    public static int assets_warm_jian_sunightbase = 2131231173;

    public static int assets_warm_jian_sunightfibre = 2131231174;

    public static int assets_warm_marks_lozenge = 2131231175;

    public static int assets_warm_marks_sealshen = 2131231176;

    public static int assets_warm_marks_sealzhu = 2131231177;

    public static int assets_warm_marks_stroke = 2131231178;

    public static int assets_warm_marks_tick = 2131231179;

    public static int ic_launcher_background = 2131231264;

    public static int node_modules_exporouter_assets_arrow_down = 2131231339;

    public static int node_modules_exporouter_assets_arrow_right = 2131231340;

    public static int node_modules_exporouter_assets_checkmark = 2131231341;

    public static int node_modules_exporouter_assets_error = 2131231342;

    public static int node_modules_exporouter_assets_file = 2131231343;

    public static int node_modules_exporouter_assets_forward = 2131231344;

    public static int node_modules_exporouter_assets_pkg = 2131231345;

    public static int node_modules_exporouter_assets_reactnavigation_elements_backicon = 2131231346;

    public static int node_modules_exporouter_assets_reactnavigation_elements_backiconmask = 2131231347;

    public static int node_modules_exporouter_assets_reactnavigation_elements_clearicon = 2131231348;

    public static int node_modules_exporouter_assets_reactnavigation_elements_closeicon = 2131231349;

    public static int node_modules_exporouter_assets_reactnavigation_elements_searchicon = 2131231350;

    public static int node_modules_exporouter_assets_sitemap = 2131231351;

    public static int node_modules_exporouter_assets_unmatched = 2131231352;

    public static int rn_edit_text_material = 2131231371;

    public static int splashscreen_logo = 2131231373;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131361864;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_background = 2131689473;

    public static int ic_launcher_foreground = 2131689474;

    public static int ic_launcher_monochrome = 2131689475;

    public static int ic_launcher_round = 2131689476;
  }

  public static final class raw {
    private raw() {}

    public static int assets_fonts_ebgaramonddigitsitalic = 2131820544;

    public static int assets_fonts_ebgaramonddigitsmedium = 2131820545;

    public static int assets_fonts_shumingsansheavy = 2131820546;

    public static int assets_fonts_shumingserifheavy = 2131820547;

    public static int assets_scenes_bridge = 2131820548;

    public static int assets_scenes_castle = 2131820549;

    public static int assets_scenes_cave = 2131820550;

    public static int assets_scenes_citygate = 2131820551;

    public static int assets_scenes_creek = 2131820552;

    public static int assets_scenes_desert = 2131820553;

    public static int assets_scenes_dungeon = 2131820554;

    public static int assets_scenes_farmland = 2131820555;

    public static int assets_scenes_forest = 2131820556;

    public static int assets_scenes_lake = 2131820557;

    public static int assets_scenes_manor = 2131820558;

    public static int assets_scenes_mountain = 2131820559;

    public static int assets_scenes_mtemple = 2131820560;

    public static int assets_scenes_palace = 2131820561;

    public static int assets_scenes_pier = 2131820562;

    public static int assets_scenes_port = 2131820563;

    public static int assets_scenes_ruins = 2131820564;

    public static int assets_scenes_steppe = 2131820565;

    public static int assets_scenes_tavern = 2131820566;

    public static int assets_scenes_temple = 2131820567;

    public static int assets_scenes_tower = 2131820568;

    public static int assets_scenes_town = 2131820569;

    public static int assets_scenes_village = 2131820570;

    public static int assets_scenes_watertown = 2131820571;

    public static int keep = 2131820574;

    public static int node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 2131820575;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131886111;

    public static int expo_splash_screen_resize_mode = 2131886199;

    public static int expo_system_ui_user_interface_style = 2131886200;

    public static int react_native_dev_server_ip = 2131886435;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131951629;

    public static int Theme_App_SplashScreen = 2131952261;
  }
}
