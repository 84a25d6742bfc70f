/*
 * Maps each of 383 names to a distinct int constant: 242 named cm_dp_ followed by a number and 141
 * named cm_sp_ followed by a number. The values form one unbroken run that rises by exactly one
 * from each line to the next. The lines are ordered by comparing names as text, so the suffix
 * number does not set a value's place. All cm_dp_ names come before every cm_sp_ name because d
 * sorts before s, and the cm_sp_ run starts one past the last cm_dp_ value. The class holds only
 * static fields and cannot be instantiated, so nothing here runs.
 */
package com.zaldadex.ui.core_360;

/**
 * Every field is a static final int set from a literal, which makes each one a compile-time
 * constant. Java copies the number into any class that reads it, so a changed value reaches
 * callers only when they are compiled again against this class. Only the names listed here exist;
 * using one outside the sets below, such as cm_dp_101 or cm_sp_5, fails to compile rather than
 * giving a default.
 */
public final class R$dimen {
    /**
     * The cm_dp_ suffixes cover every integer from 1 to 100, the even numbers from 102 to 300, and
     * multiples of ten from 310 to 720, giving 100 + 100 + 42 = 242 names. Text ordering places
     * cm_dp_10 straight after cm_dp_1, because cm_dp_1 is a prefix of it, and cm_dp_100 after
     * cm_dp_10. So the value of a name cannot be worked out from its suffix alone.
     */
    public static final int cm_dp_1 = 2131165291;
    public static final int cm_dp_10 = 2131165292;
    public static final int cm_dp_100 = 2131165293;
    public static final int cm_dp_102 = 2131165294;
    public static final int cm_dp_104 = 2131165295;
    public static final int cm_dp_106 = 2131165296;
    public static final int cm_dp_108 = 2131165297;
    /**
     * cm_dp_108 comes before cm_dp_11 because, after the shared 1, the character 0 sorts before 1.
     * So cm_dp_11 = 2131165298 sits seven past cm_dp_1, with the six names cm_dp_10, cm_dp_100,
     * cm_dp_102, cm_dp_104, cm_dp_106 and cm_dp_108 between them.
     */
    public static final int cm_dp_11 = 2131165298;
    public static final int cm_dp_110 = 2131165299;
    public static final int cm_dp_112 = 2131165300;
    public static final int cm_dp_114 = 2131165301;
    public static final int cm_dp_116 = 2131165302;
    public static final int cm_dp_118 = 2131165303;
    public static final int cm_dp_12 = 2131165304;
    public static final int cm_dp_120 = 2131165305;
    public static final int cm_dp_122 = 2131165306;
    public static final int cm_dp_124 = 2131165307;
    public static final int cm_dp_126 = 2131165308;
    public static final int cm_dp_128 = 2131165309;
    public static final int cm_dp_13 = 2131165310;
    public static final int cm_dp_130 = 2131165311;
    public static final int cm_dp_132 = 2131165312;
    public static final int cm_dp_134 = 2131165313;
    public static final int cm_dp_136 = 2131165314;
    public static final int cm_dp_138 = 2131165315;
    public static final int cm_dp_14 = 2131165316;
    public static final int cm_dp_140 = 2131165317;
    public static final int cm_dp_142 = 2131165318;
    public static final int cm_dp_144 = 2131165319;
    public static final int cm_dp_146 = 2131165320;
    public static final int cm_dp_148 = 2131165321;
    public static final int cm_dp_15 = 2131165322;
    public static final int cm_dp_150 = 2131165323;
    public static final int cm_dp_152 = 2131165324;
    public static final int cm_dp_154 = 2131165325;
    public static final int cm_dp_156 = 2131165326;
    public static final int cm_dp_158 = 2131165327;
    public static final int cm_dp_16 = 2131165328;
    public static final int cm_dp_160 = 2131165329;
    public static final int cm_dp_162 = 2131165330;
    public static final int cm_dp_164 = 2131165331;
    public static final int cm_dp_166 = 2131165332;
    public static final int cm_dp_168 = 2131165333;
    public static final int cm_dp_17 = 2131165334;
    public static final int cm_dp_170 = 2131165335;
    public static final int cm_dp_172 = 2131165336;
    public static final int cm_dp_174 = 2131165337;
    public static final int cm_dp_176 = 2131165338;
    public static final int cm_dp_178 = 2131165339;
    public static final int cm_dp_18 = 2131165340;
    public static final int cm_dp_180 = 2131165341;
    public static final int cm_dp_182 = 2131165342;
    public static final int cm_dp_184 = 2131165343;
    public static final int cm_dp_186 = 2131165344;
    public static final int cm_dp_188 = 2131165345;
    public static final int cm_dp_19 = 2131165346;
    public static final int cm_dp_190 = 2131165347;
    public static final int cm_dp_192 = 2131165348;
    public static final int cm_dp_194 = 2131165349;
    public static final int cm_dp_196 = 2131165350;
    public static final int cm_dp_198 = 2131165351;
    /**
     * cm_dp_2 = 2131165352 is 61 past cm_dp_1 = 2131165291. The 60 names between are cm_dp_10 to
     * cm_dp_19 (10 names) and cm_dp_100 plus the 49 even names cm_dp_102 to cm_dp_198 (50 names).
     * Adding a line anywhere in that stretch while keeping the one-step run means renumbering
     * every later line.
     */
    public static final int cm_dp_2 = 2131165352;
    public static final int cm_dp_20 = 2131165353;
    public static final int cm_dp_200 = 2131165354;
    public static final int cm_dp_202 = 2131165355;
    public static final int cm_dp_204 = 2131165356;
    public static final int cm_dp_206 = 2131165357;
    public static final int cm_dp_208 = 2131165358;
    public static final int cm_dp_21 = 2131165359;
    public static final int cm_dp_210 = 2131165360;
    public static final int cm_dp_212 = 2131165361;
    public static final int cm_dp_214 = 2131165362;
    public static final int cm_dp_216 = 2131165363;
    public static final int cm_dp_218 = 2131165364;
    public static final int cm_dp_22 = 2131165365;
    public static final int cm_dp_220 = 2131165366;
    public static final int cm_dp_222 = 2131165367;
    public static final int cm_dp_224 = 2131165368;
    public static final int cm_dp_226 = 2131165369;
    public static final int cm_dp_228 = 2131165370;
    public static final int cm_dp_23 = 2131165371;
    public static final int cm_dp_230 = 2131165372;
    public static final int cm_dp_232 = 2131165373;
    public static final int cm_dp_234 = 2131165374;
    public static final int cm_dp_236 = 2131165375;
    public static final int cm_dp_238 = 2131165376;
    public static final int cm_dp_24 = 2131165377;
    public static final int cm_dp_240 = 2131165378;
    public static final int cm_dp_242 = 2131165379;
    public static final int cm_dp_244 = 2131165380;
    public static final int cm_dp_246 = 2131165381;
    public static final int cm_dp_248 = 2131165382;
    public static final int cm_dp_25 = 2131165383;
    public static final int cm_dp_250 = 2131165384;
    public static final int cm_dp_252 = 2131165385;
    public static final int cm_dp_254 = 2131165386;
    public static final int cm_dp_256 = 2131165387;
    public static final int cm_dp_258 = 2131165388;
    public static final int cm_dp_26 = 2131165389;
    public static final int cm_dp_260 = 2131165390;
    public static final int cm_dp_262 = 2131165391;
    public static final int cm_dp_264 = 2131165392;
    public static final int cm_dp_266 = 2131165393;
    public static final int cm_dp_268 = 2131165394;
    public static final int cm_dp_27 = 2131165395;
    public static final int cm_dp_270 = 2131165396;
    public static final int cm_dp_272 = 2131165397;
    public static final int cm_dp_274 = 2131165398;
    public static final int cm_dp_276 = 2131165399;
    public static final int cm_dp_278 = 2131165400;
    public static final int cm_dp_28 = 2131165401;
    public static final int cm_dp_280 = 2131165402;
    public static final int cm_dp_282 = 2131165403;
    public static final int cm_dp_284 = 2131165404;
    public static final int cm_dp_286 = 2131165405;
    public static final int cm_dp_288 = 2131165406;
    public static final int cm_dp_29 = 2131165407;
    public static final int cm_dp_290 = 2131165408;
    public static final int cm_dp_292 = 2131165409;
    public static final int cm_dp_294 = 2131165410;
    public static final int cm_dp_296 = 2131165411;
    public static final int cm_dp_298 = 2131165412;
    /**
     * cm_dp_3 = 2131165413 is again 61 past cm_dp_2. Here cm_dp_20 to cm_dp_29 and the even names
     * cm_dp_200 to cm_dp_298 form the same 60-name group that the 1 prefix formed.
     */
    public static final int cm_dp_3 = 2131165413;
    public static final int cm_dp_30 = 2131165414;
    public static final int cm_dp_300 = 2131165415;
    /**
     * From here the three-digit names step by ten, so each two-digit name from cm_dp_30 to
     * cm_dp_72 is followed by at most one longer sibling: cm_dp_30 = 2131165414, cm_dp_300 =
     * 2131165415, cm_dp_31 = 2131165416. That shrinks the group between single digits, so cm_dp_4
     * = 2131165434 is 21 past cm_dp_3, with 20 names between. Odd suffixes above 100 and suffixes
     * above 300 that are not multiples of ten, such as cm_dp_305, have no constant.
     */
    public static final int cm_dp_31 = 2131165416;
    public static final int cm_dp_310 = 2131165417;
    public static final int cm_dp_32 = 2131165418;
    public static final int cm_dp_320 = 2131165419;
    public static final int cm_dp_33 = 2131165420;
    public static final int cm_dp_330 = 2131165421;
    public static final int cm_dp_34 = 2131165422;
    public static final int cm_dp_340 = 2131165423;
    public static final int cm_dp_35 = 2131165424;
    public static final int cm_dp_350 = 2131165425;
    public static final int cm_dp_36 = 2131165426;
    public static final int cm_dp_360 = 2131165427;
    public static final int cm_dp_37 = 2131165428;
    public static final int cm_dp_370 = 2131165429;
    public static final int cm_dp_38 = 2131165430;
    public static final int cm_dp_380 = 2131165431;
    public static final int cm_dp_39 = 2131165432;
    public static final int cm_dp_390 = 2131165433;
    public static final int cm_dp_4 = 2131165434;
    public static final int cm_dp_40 = 2131165435;
    public static final int cm_dp_400 = 2131165436;
    public static final int cm_dp_41 = 2131165437;
    public static final int cm_dp_410 = 2131165438;
    public static final int cm_dp_42 = 2131165439;
    public static final int cm_dp_420 = 2131165440;
    public static final int cm_dp_43 = 2131165441;
    public static final int cm_dp_430 = 2131165442;
    public static final int cm_dp_44 = 2131165443;
    public static final int cm_dp_440 = 2131165444;
    public static final int cm_dp_45 = 2131165445;
    public static final int cm_dp_450 = 2131165446;
    public static final int cm_dp_46 = 2131165447;
    public static final int cm_dp_460 = 2131165448;
    public static final int cm_dp_47 = 2131165449;
    public static final int cm_dp_470 = 2131165450;
    public static final int cm_dp_48 = 2131165451;
    public static final int cm_dp_480 = 2131165452;
    public static final int cm_dp_49 = 2131165453;
    public static final int cm_dp_490 = 2131165454;
    public static final int cm_dp_5 = 2131165455;
    public static final int cm_dp_50 = 2131165456;
    public static final int cm_dp_500 = 2131165457;
    public static final int cm_dp_51 = 2131165458;
    public static final int cm_dp_510 = 2131165459;
    public static final int cm_dp_52 = 2131165460;
    public static final int cm_dp_520 = 2131165461;
    public static final int cm_dp_53 = 2131165462;
    public static final int cm_dp_530 = 2131165463;
    public static final int cm_dp_54 = 2131165464;
    public static final int cm_dp_540 = 2131165465;
    public static final int cm_dp_55 = 2131165466;
    public static final int cm_dp_550 = 2131165467;
    public static final int cm_dp_56 = 2131165468;
    public static final int cm_dp_560 = 2131165469;
    public static final int cm_dp_57 = 2131165470;
    public static final int cm_dp_570 = 2131165471;
    public static final int cm_dp_58 = 2131165472;
    public static final int cm_dp_580 = 2131165473;
    public static final int cm_dp_59 = 2131165474;
    public static final int cm_dp_590 = 2131165475;
    public static final int cm_dp_6 = 2131165476;
    public static final int cm_dp_60 = 2131165477;
    public static final int cm_dp_600 = 2131165478;
    public static final int cm_dp_61 = 2131165479;
    public static final int cm_dp_610 = 2131165480;
    public static final int cm_dp_62 = 2131165481;
    public static final int cm_dp_620 = 2131165482;
    public static final int cm_dp_63 = 2131165483;
    public static final int cm_dp_630 = 2131165484;
    public static final int cm_dp_64 = 2131165485;
    public static final int cm_dp_640 = 2131165486;
    public static final int cm_dp_65 = 2131165487;
    public static final int cm_dp_650 = 2131165488;
    public static final int cm_dp_66 = 2131165489;
    public static final int cm_dp_660 = 2131165490;
    public static final int cm_dp_67 = 2131165491;
    public static final int cm_dp_670 = 2131165492;
    public static final int cm_dp_68 = 2131165493;
    public static final int cm_dp_680 = 2131165494;
    public static final int cm_dp_69 = 2131165495;
    public static final int cm_dp_690 = 2131165496;
    public static final int cm_dp_7 = 2131165497;
    public static final int cm_dp_70 = 2131165498;
    public static final int cm_dp_700 = 2131165499;
    public static final int cm_dp_71 = 2131165500;
    public static final int cm_dp_710 = 2131165501;
    public static final int cm_dp_72 = 2131165502;
    public static final int cm_dp_720 = 2131165503;
    /**
     * cm_dp_720 is the largest cm_dp_ suffix, so from cm_dp_73 onward no three-digit name
     * interleaves and the values climb with the suffix. The exceptions are cm_dp_8, which falls
     * between cm_dp_79 and cm_dp_80, and cm_dp_9, which falls between cm_dp_89 and cm_dp_90:
     * cm_dp_79 = 2131165510, cm_dp_8 = 2131165511, cm_dp_80 = 2131165512.
     */
    public static final int cm_dp_73 = 2131165504;
    public static final int cm_dp_74 = 2131165505;
    public static final int cm_dp_75 = 2131165506;
    public static final int cm_dp_76 = 2131165507;
    public static final int cm_dp_77 = 2131165508;
    public static final int cm_dp_78 = 2131165509;
    public static final int cm_dp_79 = 2131165510;
    public static final int cm_dp_8 = 2131165511;
    public static final int cm_dp_80 = 2131165512;
    public static final int cm_dp_81 = 2131165513;
    public static final int cm_dp_82 = 2131165514;
    public static final int cm_dp_83 = 2131165515;
    public static final int cm_dp_84 = 2131165516;
    public static final int cm_dp_85 = 2131165517;
    public static final int cm_dp_86 = 2131165518;
    public static final int cm_dp_87 = 2131165519;
    public static final int cm_dp_88 = 2131165520;
    public static final int cm_dp_89 = 2131165521;
    public static final int cm_dp_9 = 2131165522;
    public static final int cm_dp_90 = 2131165523;
    public static final int cm_dp_91 = 2131165524;
    public static final int cm_dp_92 = 2131165525;
    public static final int cm_dp_93 = 2131165526;
    public static final int cm_dp_94 = 2131165527;
    public static final int cm_dp_95 = 2131165528;
    public static final int cm_dp_96 = 2131165529;
    public static final int cm_dp_97 = 2131165530;
    public static final int cm_dp_98 = 2131165531;
    /**
     * cm_dp_99 = 2131165532 closes the cm_dp_ group. It is 241 past cm_dp_1 = 2131165291, which
     * matches the group's count of 242 names.
     */
    public static final int cm_dp_99 = 2131165532;
    /**
     * cm_sp_10 = 2131165533 is one past cm_dp_99, so the two groups share one run with no gap. The
     * cm_sp_ suffixes cover every integer from 10 to 100 and the even numbers from 102 to 200,
     * giving 91 + 50 = 141 names. There is no cm_sp_ name below 10 and none above 200, whereas the
     * cm_dp_ group starts at 1 and reaches 720.
     */
    public static final int cm_sp_10 = 2131165533;
    public static final int cm_sp_100 = 2131165534;
    public static final int cm_sp_102 = 2131165535;
    public static final int cm_sp_104 = 2131165536;
    public static final int cm_sp_106 = 2131165537;
    public static final int cm_sp_108 = 2131165538;
    public static final int cm_sp_11 = 2131165539;
    public static final int cm_sp_110 = 2131165540;
    public static final int cm_sp_112 = 2131165541;
    public static final int cm_sp_114 = 2131165542;
    public static final int cm_sp_116 = 2131165543;
    public static final int cm_sp_118 = 2131165544;
    public static final int cm_sp_12 = 2131165545;
    public static final int cm_sp_120 = 2131165546;
    public static final int cm_sp_122 = 2131165547;
    public static final int cm_sp_124 = 2131165548;
    public static final int cm_sp_126 = 2131165549;
    public static final int cm_sp_128 = 2131165550;
    public static final int cm_sp_13 = 2131165551;
    public static final int cm_sp_130 = 2131165552;
    public static final int cm_sp_132 = 2131165553;
    public static final int cm_sp_134 = 2131165554;
    public static final int cm_sp_136 = 2131165555;
    public static final int cm_sp_138 = 2131165556;
    public static final int cm_sp_14 = 2131165557;
    public static final int cm_sp_140 = 2131165558;
    public static final int cm_sp_142 = 2131165559;
    public static final int cm_sp_144 = 2131165560;
    public static final int cm_sp_146 = 2131165561;
    public static final int cm_sp_148 = 2131165562;
    public static final int cm_sp_15 = 2131165563;
    public static final int cm_sp_150 = 2131165564;
    public static final int cm_sp_152 = 2131165565;
    public static final int cm_sp_154 = 2131165566;
    public static final int cm_sp_156 = 2131165567;
    public static final int cm_sp_158 = 2131165568;
    public static final int cm_sp_16 = 2131165569;
    public static final int cm_sp_160 = 2131165570;
    public static final int cm_sp_162 = 2131165571;
    public static final int cm_sp_164 = 2131165572;
    public static final int cm_sp_166 = 2131165573;
    public static final int cm_sp_168 = 2131165574;
    public static final int cm_sp_17 = 2131165575;
    public static final int cm_sp_170 = 2131165576;
    public static final int cm_sp_172 = 2131165577;
    public static final int cm_sp_174 = 2131165578;
    public static final int cm_sp_176 = 2131165579;
    public static final int cm_sp_178 = 2131165580;
    public static final int cm_sp_18 = 2131165581;
    public static final int cm_sp_180 = 2131165582;
    public static final int cm_sp_182 = 2131165583;
    public static final int cm_sp_184 = 2131165584;
    public static final int cm_sp_186 = 2131165585;
    public static final int cm_sp_188 = 2131165586;
    public static final int cm_sp_19 = 2131165587;
    public static final int cm_sp_190 = 2131165588;
    public static final int cm_sp_192 = 2131165589;
    public static final int cm_sp_194 = 2131165590;
    public static final int cm_sp_196 = 2131165591;
    public static final int cm_sp_198 = 2131165592;
    /**
     * cm_sp_20 = 2131165593 is 60 past cm_sp_10. Each of cm_sp_10 to cm_sp_19 is followed by its
     * five even three-digit names, such as cm_sp_100 to cm_sp_108 after cm_sp_10, so ten groups of
     * six fill the stretch exactly.
     */
    public static final int cm_sp_20 = 2131165593;
    public static final int cm_sp_200 = 2131165594;
    /**
     * cm_sp_200 is the only three-digit name starting with 2, and no longer cm_sp_ suffix starts
     * with 3 to 9. So from cm_sp_21 = 2131165595 onward, each line is one more than the last in
     * step with the suffix. cm_sp_n equals 2131165595 + (n - 21); for example, cm_sp_50 =
     * 2131165595 + 29 = 2131165624.
     */
    public static final int cm_sp_21 = 2131165595;
    public static final int cm_sp_22 = 2131165596;
    public static final int cm_sp_23 = 2131165597;
    public static final int cm_sp_24 = 2131165598;
    public static final int cm_sp_25 = 2131165599;
    public static final int cm_sp_26 = 2131165600;
    public static final int cm_sp_27 = 2131165601;
    public static final int cm_sp_28 = 2131165602;
    public static final int cm_sp_29 = 2131165603;
    public static final int cm_sp_30 = 2131165604;
    public static final int cm_sp_31 = 2131165605;
    public static final int cm_sp_32 = 2131165606;
    public static final int cm_sp_33 = 2131165607;
    public static final int cm_sp_34 = 2131165608;
    public static final int cm_sp_35 = 2131165609;
    public static final int cm_sp_36 = 2131165610;
    public static final int cm_sp_37 = 2131165611;
    public static final int cm_sp_38 = 2131165612;
    public static final int cm_sp_39 = 2131165613;
    public static final int cm_sp_40 = 2131165614;
    public static final int cm_sp_41 = 2131165615;
    public static final int cm_sp_42 = 2131165616;
    public static final int cm_sp_43 = 2131165617;
    public static final int cm_sp_44 = 2131165618;
    public static final int cm_sp_45 = 2131165619;
    public static final int cm_sp_46 = 2131165620;
    public static final int cm_sp_47 = 2131165621;
    public static final int cm_sp_48 = 2131165622;
    public static final int cm_sp_49 = 2131165623;
    public static final int cm_sp_50 = 2131165624;
    public static final int cm_sp_51 = 2131165625;
    public static final int cm_sp_52 = 2131165626;
    public static final int cm_sp_53 = 2131165627;
    public static final int cm_sp_54 = 2131165628;
    public static final int cm_sp_55 = 2131165629;
    public static final int cm_sp_56 = 2131165630;
    public static final int cm_sp_57 = 2131165631;
    public static final int cm_sp_58 = 2131165632;
    public static final int cm_sp_59 = 2131165633;
    public static final int cm_sp_60 = 2131165634;
    public static final int cm_sp_61 = 2131165635;
    public static final int cm_sp_62 = 2131165636;
    public static final int cm_sp_63 = 2131165637;
    public static final int cm_sp_64 = 2131165638;
    public static final int cm_sp_65 = 2131165639;
    public static final int cm_sp_66 = 2131165640;
    public static final int cm_sp_67 = 2131165641;
    public static final int cm_sp_68 = 2131165642;
    public static final int cm_sp_69 = 2131165643;
    public static final int cm_sp_70 = 2131165644;
    public static final int cm_sp_71 = 2131165645;
    public static final int cm_sp_72 = 2131165646;
    public static final int cm_sp_73 = 2131165647;
    public static final int cm_sp_74 = 2131165648;
    public static final int cm_sp_75 = 2131165649;
    public static final int cm_sp_76 = 2131165650;
    public static final int cm_sp_77 = 2131165651;
    public static final int cm_sp_78 = 2131165652;
    public static final int cm_sp_79 = 2131165653;
    public static final int cm_sp_80 = 2131165654;
    public static final int cm_sp_81 = 2131165655;
    public static final int cm_sp_82 = 2131165656;
    public static final int cm_sp_83 = 2131165657;
    public static final int cm_sp_84 = 2131165658;
    public static final int cm_sp_85 = 2131165659;
    public static final int cm_sp_86 = 2131165660;
    public static final int cm_sp_87 = 2131165661;
    public static final int cm_sp_88 = 2131165662;
    public static final int cm_sp_89 = 2131165663;
    public static final int cm_sp_90 = 2131165664;
    public static final int cm_sp_91 = 2131165665;
    public static final int cm_sp_92 = 2131165666;
    public static final int cm_sp_93 = 2131165667;
    public static final int cm_sp_94 = 2131165668;
    public static final int cm_sp_95 = 2131165669;
    public static final int cm_sp_96 = 2131165670;
    public static final int cm_sp_97 = 2131165671;
    public static final int cm_sp_98 = 2131165672;
    /**
     * cm_sp_99 = 2131165595 + 78 = 2131165673 is the last and highest constant. It is 382 past
     * cm_dp_1 = 2131165291, which matches the 383 names in the class.
     */
    public static final int cm_sp_99 = 2131165673;

    /**
     * Private and empty, so no instance can be made and the fields are read only through the class
     * name.
     */
    private R$dimen() {
    }
}
