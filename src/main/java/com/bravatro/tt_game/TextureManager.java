/*
 * Creates the game's seven textures and the named regions drawn from them, then exposes the
 * regions through public static fields for drawing code to read. CreateTextures must run first: it
 * builds each Texture from a png file through IGame and then builds every region on one of those
 * textures. reload later calls reload on the seven texture objects and is gated by isLoaded, so it
 * acts once until that flag is cleared. It leaves the region fields as they are.
 */
package com.bravatro.tt_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.gl.Texture;
import com.bravatro.gameframework.gl.TextureRegion;

public class TextureManager {
    /**
     * The seven source textures have package-private access, so only classes in this package can
     * reach them directly, and other code works through the public regions. They are null until
     * CreateTextures runs.
     */
    static Texture font;
    static Texture game_background;
    static Texture menu_background;
    static Texture tt_tex_map;
    static Texture menu_tex_map;
    static Texture info_tex_map;
    static Texture results_tex_map;

    /**
     * Each region field is null until CreateTextures assigns it, and reload never reassigns any of
     * them.
     */
    static public TextureRegion tex_region_font;
    static public TextureRegion tex_region_game_background;
    static public TextureRegion tex_region_menu_background;
    static public TextureRegion tex_region_menu_background_transparent_black;
    static public TextureRegion tex_region_menu_calibration_x_axis;
    static public TextureRegion tex_region_menu_calibration_y_axis;
    static public TextureRegion tex_region_menu_exit;
    static public TextureRegion tex_region_menu_next;
    static public TextureRegion tex_region_menu_resume;
    static public TextureRegion tex_region_menu_ok;
    static public TextureRegion tex_region_menu_not_ok;
    static public TextureRegion tex_region_menu_restart;
    static public TextureRegion tex_region_menu_settings;
    static public TextureRegion tex_region_menu_records;
    static public TextureRegion tex_region_menu_info;
    static public TextureRegion tex_region_menu_info_bckgrnd;
    static public TextureRegion tex_region_menu_btn_plus1;
    static public TextureRegion tex_region_menu_btn;
    static public TextureRegion tex_region_menu_btn_firing;
    static public TextureRegion tex_region_menu_btn_assembling;
    static public TextureRegion tex_region_menu_btn_disassembling;
    static public TextureRegion tex_region_menu_btn_disassembling_assembling;
    static public TextureRegion tex_region_menu_help_arrow;

    static public TextureRegion tex_region_zoom_tutorial;

    static public TextureRegion tex_region_results_no;
    static public TextureRegion tex_region_results_bad;
    static public TextureRegion tex_region_results_bad_small;
    static public TextureRegion tex_region_results_bronze_small;
    static public TextureRegion tex_region_results_silver_small;
    static public TextureRegion tex_region_results_gold_small;
    static public TextureRegion tex_region_results_bronze;
    static public TextureRegion tex_region_results_silver;
    static public TextureRegion tex_region_results_gold;
    static public TextureRegion tex_region_results_share_records;
    static public TextureRegion tex_region_results_global_records_on;
    static public TextureRegion tex_region_results_global_records_off;
    static public TextureRegion tex_region_results_achievements_on;
    static public TextureRegion tex_region_results_achievements_off;
    static public TextureRegion tex_region_results_google_plus_sign_in;
    static public TextureRegion tex_region_results_google_plus_sign_out;
    static public TextureRegion tex_region_results_record_table;

    /**
     * Despite the menu prefix, CreateTextures builds these six button regions on results_tex_map,
     * not on menu_tex_map.
     */
    static public TextureRegion tex_region_menu_rpk74_btn;
    static public TextureRegion tex_region_menu_makar_btn;
    static public TextureRegion tex_region_menu_ak74_btn;
    static public TextureRegion tex_region_menu_svd_btn;
    static public TextureRegion tex_region_menu_pkm_btn;
    static public TextureRegion tex_region_menu_ak3d_btn;

    static public TextureRegion tex_region_tt_rama;
    static public TextureRegion tex_region_tt_rama_up;
    static public TextureRegion tex_region_tt_rama_down;
    static public TextureRegion tex_region_tt_vtulka_anim;
    static public TextureRegion tex_region_tt_vtulka_dummy;
    static public TextureRegion tex_region_tt_stvol;
    static public TextureRegion tex_region_tt_magazin_up;
    static public TextureRegion tex_region_tt_magazin_down;
    static public TextureRegion tex_region_tt_magazin_spring;
    static public TextureRegion tex_region_tt_magazin_pusher;
    static public TextureRegion tex_region_tt_magazin_zashyolka;
    static public TextureRegion tex_region_tt_magazin_zashyolka_pushed;
    static public TextureRegion tex_region_tt_kurok;
    static public TextureRegion tex_region_tt_USM;
    static public TextureRegion tex_region_tt_spusk;
    static public TextureRegion tex_region_tt_spring_up;
    static public TextureRegion tex_region_tt_spring_down;
    static public TextureRegion tex_region_tt_spring_center_end;
    static public TextureRegion tex_region_tt_spring_center_noend;
    static public TextureRegion tex_region_tt_bullet;
    static public TextureRegion tex_region_tt_bullet_box;
    static public TextureRegion tex_region_tt_bullet_shell;
    static public TextureRegion tex_region_tt_zatvor;
    static public TextureRegion tex_region_tt_zaderzhka_attached;
    static public TextureRegion tex_region_tt_zaderzhka_detached;
    static public TextureRegion tex_region_tt_flame;

    /**
     * Gates reload only, since CreateTextures neither reads nor sets it. It starts false, so the
     * first reload after CreateTextures reloads all seven textures, and it stays true until other
     * code clears it.
     */
    static public boolean isLoaded = false;

    /**
     * Must run before reload and before any region is read. It constructs all seven textures first
     * and the regions second, because each region constructor is passed an already built texture;
     * building a region earlier would hand it a null texture. Calling it again replaces every
     * texture and region object without touching isLoaded.
     */
    static public void CreateTextures(IGame game) {
        font = new Texture(game, "font.png");

        game_background = new Texture(game, "game-background.png");
        menu_background = new Texture(game, "menu-background.png");
        tt_tex_map = new Texture(game, "tt-tex-map.png");
        menu_tex_map = new Texture(game, "menu-tex-map.png");
        results_tex_map = new Texture(game, "results-tex-map.png");
        info_tex_map = new Texture(game, "info.png");

        // The font region is built from its texture with no integer arguments, as are the menu
        // background and info background regions.
        tex_region_font = new TextureRegion(font);

        // Unlike menu_background below, game_background is given four explicit integers (0, 0,
        // 1000, 1000) rather than the texture alone.
        tex_region_game_background = new TextureRegion(game_background, 0, 0, 1000, 1000);
        tex_region_menu_background = new TextureRegion(menu_background);
        // Every region from here down to the google_plus regions is built on results_tex_map. The
        // four small badges (bad, bronze, silver, gold) all pass 0 as the second argument and 128,
        // 128 as the last two, and differ only in the first (383, 256, 0, 128).
        tex_region_results_no = new TextureRegion(results_tex_map, 1, 131, 128, 128);
        tex_region_results_bad = new TextureRegion(results_tex_map, 8, 274, 256, 256);
        tex_region_results_bad_small = new TextureRegion(results_tex_map, 383, 0, 128, 128);
        tex_region_results_bronze_small = new TextureRegion(results_tex_map, 256, 0, 128, 128);
        tex_region_results_silver_small = new TextureRegion(results_tex_map, 0, 0, 128, 128);
        tex_region_results_gold_small = new TextureRegion(results_tex_map, 128, 0, 128, 128);
        tex_region_results_bronze = new TextureRegion(results_tex_map, 608, 7, 200, 374);
        tex_region_results_silver = new TextureRegion(results_tex_map, 818, 6, 200, 383);
        tex_region_results_gold = new TextureRegion(results_tex_map, 403, 8, 200, 374);
        tex_region_results_share_records = new TextureRegion(results_tex_map, 548, 425, 228, 241);
        tex_region_results_global_records_on = new TextureRegion(results_tex_map, 813, 655, 200, 200);
        tex_region_results_global_records_off = new TextureRegion(results_tex_map, 808, 430, 200, 200);
        tex_region_results_achievements_on = new TextureRegion(results_tex_map, 9, 752, 200, 200);
        tex_region_results_achievements_off = new TextureRegion(results_tex_map, 10, 536, 200, 200);
        // The sign-in and sign-out regions share every argument except the second (286 versus
        // 361).
        tex_region_results_google_plus_sign_in = new TextureRegion(results_tex_map, 286, 286, 62, 61);
        tex_region_results_google_plus_sign_out = new TextureRegion(results_tex_map, 286, 361, 62, 61);

        tex_region_menu_rpk74_btn = new TextureRegion(results_tex_map, 236, 590, 150, 150);
        tex_region_menu_makar_btn = new TextureRegion(results_tex_map, 235, 746, 150, 150);
        tex_region_menu_ak74_btn = new TextureRegion(results_tex_map, 394, 590, 150, 150);
        tex_region_menu_svd_btn = new TextureRegion(results_tex_map, 274, 448, 130, 130);
        tex_region_menu_pkm_btn = new TextureRegion(results_tex_map, 390, 746, 150, 150);
        tex_region_menu_ak3d_btn = new TextureRegion(results_tex_map, 550, 676, 256, 256);

        // All regions from here to tex_region_menu_btn_disassembling_assembling are built on
        // menu_tex_map. The four mode buttons (firing, assembling, disassembling,
        // disassembling_assembling) each pass 300, 300 as their last two arguments, while
        // tex_region_menu_btn passes 300, 150.
        tex_region_menu_background_transparent_black = new TextureRegion(menu_tex_map, 302, 562, 96, 96);
        tex_region_menu_calibration_x_axis = new TextureRegion(menu_tex_map, 718, 456, 300, 300);
        tex_region_menu_calibration_y_axis = new TextureRegion(menu_tex_map, 400, 463, 300, 300);
        tex_region_menu_exit = new TextureRegion(menu_tex_map, 303, 463, 95, 95);
        tex_region_menu_next = new TextureRegion(menu_tex_map, 319, 310, 150, 150);
        tex_region_menu_resume = new TextureRegion(menu_tex_map, 626, 307, 150, 150);
        tex_region_menu_ok = new TextureRegion(menu_tex_map, 906, 318, 100, 100);
        tex_region_menu_not_ok = new TextureRegion(menu_tex_map, 782, 318, 100, 100);
        tex_region_menu_restart = new TextureRegion(menu_tex_map, 472, 310, 150, 150);
        tex_region_menu_settings = new TextureRegion(menu_tex_map, 292, 804, 204, 204);
        tex_region_menu_records = new TextureRegion(menu_tex_map, 494, 764, 256, 256);
        tex_region_menu_info = new TextureRegion(menu_tex_map, 5, 765, 256, 256);
        tex_region_menu_btn_plus1 = new TextureRegion(menu_tex_map, 758, 763, 256, 256);
        tex_region_menu_btn = new TextureRegion(menu_tex_map, 0, 600, 300, 150);
        tex_region_menu_btn_firing = new TextureRegion(menu_tex_map, 0, 300, 300, 300);
        tex_region_menu_btn_assembling = new TextureRegion(menu_tex_map, 600, 0, 300, 300);
        tex_region_menu_btn_disassembling = new TextureRegion(menu_tex_map, 300, 0, 300, 300);
        tex_region_menu_btn_disassembling_assembling = new TextureRegion(menu_tex_map, 0, 0, 300, 300);

        // tex_region_menu_info_bckgrnd is the only region built on info_tex_map, which is loaded
        // from info.png; tex_region_menu_info above comes from menu_tex_map instead.
        tex_region_menu_info_bckgrnd = new TextureRegion(info_tex_map);

        // The help arrow and zoom tutorial regions are built on tt_tex_map, the same texture as
        // the tt_ parts below, even though their names carry a menu prefix or none.
        tex_region_menu_help_arrow = new TextureRegion(tt_tex_map, 1320, 359, 300, 75);

        tex_region_zoom_tutorial = new TextureRegion(tt_tex_map, 1318, 437, 150, 103);

        // Every remaining region, through tex_region_tt_flame, is built on tt_tex_map.
        tex_region_tt_rama = new TextureRegion(tt_tex_map, 173, 990, 441, 34);
        tex_region_tt_rama_up = new TextureRegion(tt_tex_map, 0, 0, 694, 453);
        tex_region_tt_rama_down = new TextureRegion(tt_tex_map, 693, 220, 431, 461);
        tex_region_tt_vtulka_anim = new TextureRegion(tt_tex_map, 1548, 750, 496, 195);
        tex_region_tt_vtulka_dummy = new TextureRegion(tt_tex_map, 688, 780, 62, 195);
        tex_region_tt_stvol = new TextureRegion(tt_tex_map, 693, 684, 548, 125);
        tex_region_tt_magazin_up = new TextureRegion(tt_tex_map, 216, 453, 278, 533);
        tex_region_tt_magazin_down = new TextureRegion(tt_tex_map, 0, 453, 214, 380);
        tex_region_tt_magazin_spring = new TextureRegion(tt_tex_map, 495, 453, 161, 462);
        tex_region_tt_magazin_pusher = new TextureRegion(tt_tex_map, 617, 989, 157, 34);
        // The normal and pushed zashyolka regions share the first and last two arguments (166, 29,
        // 29) and differ only in the second, 832 versus 862.
        tex_region_tt_magazin_zashyolka = new TextureRegion(tt_tex_map, 166, 832, 29, 29);
        tex_region_tt_magazin_zashyolka_pushed = new TextureRegion(tt_tex_map, 166, 862, 29, 29);
        tex_region_tt_kurok = new TextureRegion(tt_tex_map, 1498, 439, 244, 176);
        tex_region_tt_USM = new TextureRegion(tt_tex_map, 968, 182, 349, 175);
        tex_region_tt_spusk = new TextureRegion(tt_tex_map, 758, 810, 105, 125);
        // spring_up and spring_down differ only in the second argument (985 versus 946), and the
        // two spring_center regions differ in the same way (893 versus 838).
        tex_region_tt_spring_up = new TextureRegion(tt_tex_map, 888, 985, 1160, 38);
        tex_region_tt_spring_down = new TextureRegion(tt_tex_map, 888, 946, 1160, 38);
        tex_region_tt_spring_center_end = new TextureRegion(tt_tex_map, 866, 893, 610, 51);
        tex_region_tt_spring_center_noend = new TextureRegion(tt_tex_map, 866, 838, 610, 51);
        // bullet and bullet_shell share 1822, 160 and 47 and differ only in the second argument
        // (209 versus 257).
        tex_region_tt_bullet = new TextureRegion(tt_tex_map, 1822, 209, 160, 47);
        tex_region_tt_bullet_box = new TextureRegion(tt_tex_map, 1781, 362, 264, 280);
        tex_region_tt_bullet_shell = new TextureRegion(tt_tex_map, 1822, 257, 160, 47);
        tex_region_tt_zatvor = new TextureRegion(tt_tex_map, 696, 0, 906, 181);
        // The attached and detached zaderzhka regions share only their last two arguments (308,
        // 119).
        tex_region_tt_zaderzhka_attached = new TextureRegion(tt_tex_map, 1250, 641, 308, 119);
        tex_region_tt_zaderzhka_detached = new TextureRegion(tt_tex_map, 1735, 4, 308, 119);
        tex_region_tt_flame = new TextureRegion(tt_tex_map, 1320, 209, 500, 150);
    }

    /**
     * Calls reload on each of the seven textures only while isLoaded is false, then sets the flag.
     * CreateTextures must have run first; otherwise the first texture field is null and the call
     * throws NullPointerException. If a texture's reload throws partway through, the flag stays
     * false, so the next call repeats all seven reloads, including those that already succeeded.
     */
    static public void reload() {
        if (!isLoaded) {
            game_background.reload();
            menu_background.reload();
            font.reload();
            tt_tex_map.reload();
            menu_tex_map.reload();
            results_tex_map.reload();
            info_tex_map.reload();
            isLoaded = true;
        }
    }
}
