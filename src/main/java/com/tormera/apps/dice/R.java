package com.tormera.apps.dice;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_paper=0x7f020000;
        public static final int courbe_pink=0x7f020001;
        public static final int desert_small=0x7f020002;
        public static final int dice_draw_sprite=0x7f020003;
        public static final int dice_pink_sprite=0x7f020004;
        public static final int dice_red_sprite=0x7f020005;
        public static final int dice_white_sprite=0x7f020006;
        public static final int dice_wood_sprite=0x7f020007;
        public static final int eclair_small=0x7f020008;
        public static final int feedback_icon=0x7f020009;
        public static final int fond_marin_small=0x7f02000a;
        public static final int help_icon=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int icon_dice_free=0x7f02000d;
        public static final int options_icon=0x7f02000e;
        public static final int score_icon=0x7f02000f;
        public static final int share_icon=0x7f020010;
        public static final int space_small=0x7f020011;
        public static final int spirale_small=0x7f020012;
        public static final int sprite_face_des=0x7f020013;
        public static final int vortex_spatial_small=0x7f020014;
    }
    public static final class layout {
        public static final int enter_text_custom_dice=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class id {
        public static final int MainActivity=0x7f090006;
        public static final int adView=0x7f090007;
        public static final int entry_custom_dice_1=0x7f090000;
        public static final int entry_custom_dice_2=0x7f090001;
        public static final int entry_custom_dice_3=0x7f090002;
        public static final int entry_custom_dice_4=0x7f090003;
        public static final int entry_custom_dice_5=0x7f090004;
        public static final int entry_custom_dice_6=0x7f090005;
        public static final int feedbackD=0x7f09000c;
        public static final int helpD=0x7f09000b;
        public static final int preferencesD=0x7f090009;
        public static final int scoreD=0x7f09000a;
        public static final int shareD=0x7f09000d;
        public static final int surfaceViewDice=0x7f090008;
    }
    public static final class menu {
        public static final int mainmenu=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int backgroundDice_summary=0x7f060009;
        public static final int backgroundDice_title=0x7f06000a;
        public static final int cat_customdice_pref_title=0x7f060022;
        public static final int cat_design_pref_title=0x7f06001f;
        public static final int cat_param_pref_anim_title=0x7f060021;
        public static final int cat_param_pref_game_title=0x7f060020;
        public static final int choicePref=0x7f060026;
        public static final int diceColor_summary=0x7f060007;
        public static final int diceColor_title=0x7f060008;
        public static final int diceCustom1_summary=0x7f06001b;
        public static final int diceCustom1_title=0x7f06001c;
        public static final int diceCustom2_summary=0x7f06001d;
        public static final int diceCustom2_title=0x7f06001e;
        public static final int diceCustomEnabled_summary=0x7f060019;
        public static final int diceCustomEnabled_title=0x7f06001a;
        public static final int displayHelp_summary=0x7f060015;
        public static final int displayHelp_title=0x7f060016;
        public static final int displayScore_summary=0x7f060017;
        public static final int displayScore_title=0x7f060018;
        public static final int email_dev=0x7f06002d;
        public static final int feedback=0x7f060003;
        public static final int feedback_body=0x7f060033;
        public static final int feedback_subject=0x7f060032;
        public static final int hello=0x7f060000;
        public static final int help=0x7f060005;
        public static final int helpMsg=0x7f060035;
        public static final int helpTitle=0x7f060034;
        public static final int lastscore=0x7f06002c;
        public static final int newRound=0x7f060027;
        public static final int nextRound=0x7f060028;
        public static final int numberDiceDefault=0x7f060029;
        public static final int numberDice_summary=0x7f06000f;
        public static final int numberDice_title=0x7f060010;
        public static final int numberOfLaunched_summary=0x7f06000d;
        public static final int numberOfLaunched_title=0x7f06000e;
        public static final int ok=0x7f060025;
        public static final int options=0x7f060002;
        public static final int partage=0x7f060006;
        public static final int play=0x7f060023;
        public static final int rejouer=0x7f060024;
        public static final int resizeDice=0x7f06002b;
        public static final int resultat=0x7f06002a;
        public static final int score=0x7f060004;
        public static final int sendmail_title=0x7f06002f;
        public static final int sendmail_type=0x7f06002e;
        public static final int share_body=0x7f060031;
        public static final int share_subject=0x7f060030;
        public static final int sizeDice_summary=0x7f06000b;
        public static final int sizeDice_title=0x7f06000c;
        public static final int soundEnabled_summary=0x7f060011;
        public static final int soundEnabled_title=0x7f060012;
        public static final int vibrationEnabled_summary=0x7f060013;
        public static final int vibrationEnabled_title=0x7f060014;
    }
    public static final class array {
        public static final int listColorNames=0x7f070002;
        public static final int listColorValues=0x7f070003;
        public static final int listDiceNames=0x7f070000;
        public static final int listDiceValues=0x7f070001;
        public static final int listNumberDiceNames=0x7f070004;
        public static final int listNumberDiceValues=0x7f070005;
        public static final int listNumberOfLaunchedNames=0x7f070006;
        public static final int listNumberOfLaunchedValues=0x7f070007;
        public static final int listSizeDiceNames=0x7f070008;
        public static final int listSizeDiceValues=0x7f070009;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
    public static final class raw {
        public static final int jeu_des_2=0x7f050000;
    }
}
