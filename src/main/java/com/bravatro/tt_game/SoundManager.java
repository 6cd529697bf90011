/*
 * Loads every sound effect the game plays into public static fields, which the rest of the program
 * reads directly. InitSounds builds each ISound from an mp3 under sounds/ through the audio object
 * that IGame supplies. reload wraps InitSounds behind the isLoaded flag so that repeated calls
 * load only once, and onStop asks the same audio object to refresh its sound pool. Callers must
 * run reload or InitSounds before reading any field, since each field stays null until then.
 */
package com.bravatro.tt_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.ISound;

public class SoundManager {
    /**
     * Guards reload: it starts false, and reload sets it true after loading. Nothing in this class
     * sets it back, so onStop alone does not make the next reload load again; because the field is
     * public, other code can clear it to force that.
     */
    static public boolean isLoaded = false;

    /**
     * Each sound field is null until InitSounds assigns it, and every later InitSounds call
     * replaces it with a new object.
     */
    static public ISound ding;
    static public ISound error;
    static public ISound fire;
    static public ISound bulletout;
    static public ISound bulletin;
    static public ISound bullet_flyout;

    static public ISound zaderzhka_shyolk;

    static public ISound magazin_attach;
    static public ISound magazin_detach;
    static public ISound magazin_zashyolka;

    static public ISound kurok_fire;
    static public ISound kurok_nofire;
    static public ISound kurok_on_sheptalo1;
    static public ISound kurok_on_sheptalo2;

    static public ISound zatvor_attach_bang;
    static public ISound zatvor_back;
    static public ISound zatvor_blocked_back;
    static public ISound zatvor_connect;
    static public ISound zatvor_disconnect;

    static public ISound zaderzhka_attach;
    static public ISound zaderzhka_detach;

    static public ISound usm_attach;
    static public ISound usm_detach;

    static public ISound pruzina_attach;
    static public ISound pruzina_connect;
    static public ISound pruzina_remove;

    static public ISound vtulka_attach;
    static public ISound vtulka_detach;
    static public ISound vtulka_connect;
    static public ISound vtulka_disconnect;

    static public ISound stvol_attach;
    static public ISound stvol_detach;
    static public ISound stvol_insert;
    static public ISound stvol_remove;

    /**
     * Assigns all sound fields in one pass, each through its own game.getAudio().newSound call
     * with a path under sounds/. It neither reads nor sets isLoaded, so calling it directly
     * reloads everything unconditionally.
     */
    public static void InitSounds(IGame game) {
        ding = game.getAudio().newSound("sounds/ding.mp3");
        error = game.getAudio().newSound("sounds/error.mp3");
        fire = game.getAudio().newSound("sounds/fire.mp3");
        bulletout = game.getAudio().newSound("sounds/bulletout.mp3");
        bulletin = game.getAudio().newSound("sounds/bulletin.mp3");
        bullet_flyout = game.getAudio().newSound("sounds/bullet-flyout.mp3");

        // The field and file names differ here: this field is loaded from zatvor-to-zaderzhka.mp3,
        // so search by file path rather than by field name when swapping the audio.
        zaderzhka_shyolk = game.getAudio().newSound("sounds/zatvor-to-zaderzhka.mp3");

        magazin_attach = game.getAudio().newSound("sounds/magazin-attach.mp3");
        magazin_detach = game.getAudio().newSound("sounds/magazin-detach.mp3");
        magazin_zashyolka = game.getAudio().newSound("sounds/zashyolka-shyolk.mp3");

        kurok_fire = game.getAudio().newSound("sounds/kurok-fire.mp3");
        kurok_nofire = game.getAudio().newSound("sounds/kurok-nofire.mp3");
        kurok_on_sheptalo1 = game.getAudio().newSound("sounds/kurok-on-sheptalo1.mp3");
        kurok_on_sheptalo2 = game.getAudio().newSound("sounds/kurok-on-sheptalo2.mp3");

        zatvor_attach_bang = game.getAudio().newSound("sounds/zatvor-attach-bang.mp3");
        zatvor_back = game.getAudio().newSound("sounds/zatvor-back.mp3");
        zatvor_blocked_back = game.getAudio().newSound("sounds/zatvor-blocked-back.mp3");
        // zatvor_connect plays the file named disconnect-to-attach, and zatvor_disconnect plays
        // attach-to-disconnect.
        zatvor_connect = game.getAudio().newSound("sounds/zatvor-disconnect-to-attach.mp3");
        zatvor_disconnect = game.getAudio().newSound("sounds/zatvor-attach-to-disconnect.mp3");

        zaderzhka_attach = game.getAudio().newSound("sounds/zaderzhka-attach.mp3");
        zaderzhka_detach = game.getAudio().newSound("sounds/zaderzhka-detach.mp3");

        usm_attach = game.getAudio().newSound("sounds/usm-attach.mp3");
        usm_detach = game.getAudio().newSound("sounds/usm-detach.mp3");

        pruzina_attach = game.getAudio().newSound("sounds/pruzina-attach.mp3");
        pruzina_connect = game.getAudio().newSound("sounds/pruzina-connect.mp3");
        pruzina_remove = game.getAudio().newSound("sounds/pruzina-remove.mp3");

        vtulka_attach = game.getAudio().newSound("sounds/vtulka-attach.mp3");
        vtulka_detach = game.getAudio().newSound("sounds/vtulka-detach.mp3");
        vtulka_connect = game.getAudio().newSound("sounds/vtulka-connect.mp3");
        vtulka_disconnect = game.getAudio().newSound("sounds/vtulka-disconnect.mp3");

        stvol_attach = game.getAudio().newSound("sounds/stvol-attach.mp3");
        stvol_detach = game.getAudio().newSound("sounds/stvol-detach.mp3");
        stvol_insert = game.getAudio().newSound("sounds/stvol-insert.mp3");
        stvol_remove = game.getAudio().newSound("sounds/stvol-remove.mp3");
    }

    /**
     * Only forwards to the audio object's refreshSoundPool, leaving the sound fields and isLoaded
     * untouched.
     */
    public static void onStop(IGame game) {
        game.getAudio().refreshSoundPool();
    }

    /**
     * Loads only while isLoaded is false: the first call runs InitSounds and then sets the flag,
     * and later calls return at once. The flag is set after InitSounds, so if loading throws, it
     * stays false and the next call retries.
     */
    static public void reload(IGame game) {
        if (!isLoaded) {
            InitSounds(game);
            isLoaded = true;
        }
    }
}
