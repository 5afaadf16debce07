package com.aliyun.wuying.aspsdk.aspengine;

import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Converts Android key codes, mouse buttons and meta state into the numeric codes the ASP engine
 * expects. All lookup and tap state is static, so every caller shares one state.
 */
class ASPEventsConverter {
    public static final int NONE = 0;

    /**
     * Each lock carries a single-bit flag value (1, 2, 4) so several locks can be combined in one
     * mask, but the constructor discards the value, so no flag can be read back from these
     * constants.
     */
    public enum AspInputsLock {
        ASP_INPUTS_SCROLL_LOCK(0x1),
        ASP_INPUTS_NUM_LOCK(0x2),
        ASP_INPUTS_CAPS_LOCK(0x4);

        AspInputsLock(int value) {
        }
    }

    /**
     * Button numbers returned by toAspMouseButton; 0 (NONE) means the Android button had no
     * mapping.
     */
    private enum MouseButton {
        ASP_MOUSE_BUTTON_NONE(NONE),
        ASP_MOUSE_BUTTON_LEFT(1),
        ASP_MOUSE_BUTTON_MIDDLE(2),
        ASP_MOUSE_BUTTON_RIGHT(3),
        ASP_MOUSE_BUTTON_UP(4),
        ASP_MOUSE_BUTTON_DOWN(5),
        ASP_MOUSE_BUTTON_END(6);

        private final int value;

        private MouseButton(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Touch action codes, numbered from 1, each carried as an int value for the engine.
     */
    enum TouchAction {
        ASP_TOUCH_ACTION_DOWN(1),
        ASP_TOUCH_ACTION_UP(2),
        ASP_TOUCH_ACTION_MOVE(3),
        ASP_TOUCH_ACTION_POINTER_DOWN(4),
        ASP_TOUCH_ACTION_POINTER_UP(5);

        private final int value;

        private TouchAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Maps Android key codes to engine key codes. Keys mapped to NONE are known but deliberately
     * send code 0; keys absent from the map also yield 0 but are logged as unknown. Some keys
     * share a target, such as ENTER and DPAD_CENTER both mapping to 28, and WINDOW and YEN both
     * mapping to 125.
     */
    private static final Map<Integer, Integer> KEY_CODE_MAP = new HashMap<Integer, Integer>() {{
        put(111, 1); // ESCAPE
        put(8, 2); // 1
        put(9, 3); // 2
        put(10, 4); // 3
        put(11, 5); // 4
        put(12, 6); // 5
        put(13, 7); // 6
        put(14, 8); // 7
        put(15, 9); // 8
        put(16, 10); // 9
        put(7, 11); // 0
        put(69, 12); // -
        put(70, 13); // =
        put(67, 14); // BACK SPACE
        put(61, 15); // TAB
        put(45, 16); // Q
        put(51, 17); // W
        put(33, 18); // E
        put(46, 19); // R
        put(48, 20); // T
        put(53, 21); // Y
        put(49, 22); // U
        put(37, 23); // I
        put(43, 24); // O
        put(44, 25); // P
        put(71, 26); // [
        put(72, 27); // ]
        put(66, 28); // ENTER
        put(23, 28); // KEYCODE_DPAD_CENTER
        put(113, 29); // LEFT CTRL
        put(29, 30); // A
        put(47, 31); // S
        put(32, 32); // D
        put(34, 33); // F
        put(35, 34); // G
        put(36, 35); // H
        put(38, 36); // J
        put(39, 37); // K
        put(40, 38); // L
        put(74, 39); // ;
        put(75, 40); // '
        put(68, 41); // ~
        put(59, 42); // LEFT SHIFT
        put(73, 43); // \
        put(54, 44); // Z
        put(52, 45); // X
        put(31, 46); // C
        put(50, 47); // V
        put(30, 48); // B
        put(42, 49); // N
        put(41, 50); // M
        put(55, 51); // <,
        put(56, 52); // >.
        put(76, 53); // /?
        put(60, 54); // RIGHT SHIFT
        put(155, 55); // KP_MULTIPLY
        put(57, 56); // LEFT ALT
        put(62, 57); // SPACE
        put(115, 58); // CAPS LOCK
        put(131, 59); // F1
        put(132, 60); // F2
        put(133, 61); // F3
        put(134, 62); // F4
        put(135, 63); // F5
        put(136, 64); // F6
        put(137, 65); // F7
        put(138, 66); // F8
        put(139, 67); // F9
        put(140, 68); // F10
        put(143, 69); // NUM LOCK
        put(116, 70); // SCROLL LOCK
        put(151, 71);  // KP_7
        put(152, 72);  // KP_8
        put(153, 73);  // KP_9
        put(156, 74);  // KP_MINUS
        put(148, 75);  // KP_4
        put(149, 76);  // KP_5
        put(150, 77);  // KP_6
        put(157, 78);  // KP_PLUS
        put(145, 79);  // KP_1
        put(146, 80);  // KP_2
        put(147, 81);  // KP_3
        put(144, 82);  // KP_0
        put(158, 83);  // KP_PERIOD
        put(211, 85);  // KEYCODE_ZENKAKU_HANKAKU
        put(141, 87);  // F11
        put(142, 88);  // F12
        put(217, 115);  // KEYCODE_RO
        put(214, 121);  // KEYCODE_HENKAN
        put(215, 112);  // KEYCODE_KATAKANA_HIRAGANA
        put(213, 123);  // KEYCODE_MUHENKAN
        put(171, 125); // KEYCODE_WINDOW
        put(159, 92);  // KP_COMMA ,

        put(160, 284);  // KEYPAD ENTER
        put(114, 285);  // KEYCODE_CTRL_RIGHT
        put(154, 309);  // KEYCODE_KP_DIVIDE
        put(120, 311);  // KEYCODE_SYSRQ
        put(58, 312);  // KEYCODE_ALT_RIGHT
        put(122, 327);  // KEY_HOME
        put(19, 328);  // UP
        put(92, 329);  // KEY_PAGEUP
        put(21, 331);  // KEY_LEFT
        put(22, 333);  // KEY_RIGHT
        put(123, 335);  // KEY_END
        put(20, 336);  // KEY_DOWN
        put(93, 337);  // KEY_PAGEDOWN
        put(124, 338);  // KEY_INSERT
        put(112, 339);  // KEY_DEL
        put(164, 288);  // KEYCODE_VOLUME_MUTE

        put(25, 302);  // KEYCODE_VOLUME_DOWN
        put(24, 304);  // KEYCODE_VOLUME_UP

        put(26, 350);  // KEYCODE_POWER
        put(161, 89);  // KEYCODE_NUMPAD_EQUALS
        put(121, 326);  // KEYCODE_BREAK

        put(212, 269);  // KEYCODE_EISU
        put(216, 125);  // KEYCODE_YEN
        put(117, 347);  // KEYCODE_META_LEFT
        put(118, 348);  // KEYCODE_META_RIGHT
        put(82, 349);  // KEYCODE_MENU
        put(86, 360);  // KEYCODE_MEDIA_STOP
        put(278, 376);  // KEYCODE_COPY
        put(279, 101);  // KEYCODE_PASTE
        put(277, 316);  // KEYCODE_CUT

        put(210, 289);  // KEYCODE_CALCULATOR
        put(223, 351);  // KEYCODE_SLEEP
        put(224, 355);  // KEYCODE_WAKEUP

        put(64, 258);  // KEYCODE_EXPLORER
        put(65, 364);  // KEYCODE_ENVELOPE
        put(174, 358);  // KEYCODE_BOOKMARK
        put(4, 362);  // KEYCODE_BACK
        put(125, 361);  // KEYCODE_FORWARD

        put(128, 291);  // KEYCODE_MEDIA_CLOSE
        put(129, 108);  // KEYCODE_MEDIA_EJECT
        put(87, 281);  // NEXT TRACK
        put(85, 290);  // PLAY/PAUSE
        put(88, 272);  // PREVIOUS TRACK
        put(130, 305);  // KEYCODE_MEDIA_RECORD
        put(89, 280);  // KEYCODE_MEDIA_REWIND
        put(5, 99);  // KEYCODE_CALL
        put(209, 257);  // KEYCODE_MUSIC
        put(3, 306);  // KEYCODE_HOME
        put(162, 374);  // KEYCODE_NUMPAD_LEFT_PAREN
        put(163, 379);  // KEYCODE_NUMPAD_RIGHT_PAREN
        put(126, 296);  // KEYCODE_MEDIA_PLAY
        put(127, 297);  // KEYCODE_MEDIA_PAUSE
        put(90, 308);  // KEYCODE_MEDIA_FAST_FORWARD
        put(27, 315);  // KEYCODE_CAMERA
        put(84, 357);  // KEYCODE_SEARCH
        put(220, 332);  // BRIGHTNESS_DOWN
        put(221, 340);  // BRIGHTNESS UP
        put(79, 365);  // KEYCODE_HEADSETHOOK

        // Gamepad, TV and phone-only keys are listed so they resolve to 0 without the unknown-key
        // log.
        put(188, NONE);  // KEYCODE_BUTTON_1
        put(189, NONE);  // KEYCODE_BUTTON_2
        put(190, NONE);  // KEYCODE_BUTTON_3
        put(191, NONE);  // KEYCODE_BUTTON_4
        put(192, NONE);  // KEYCODE_BUTTON_5

        put(193, NONE);  // KEYCODE_BUTTON_6
        put(194, NONE);  // KEYCODE_BUTTON_7
        put(195, NONE);  // KEYCODE_BUTTON_8

        put(196, NONE);  // KEYCODE_BUTTON_9
        put(197, NONE);  // KEYCODE_BUTTON_10
        put(198, NONE);  // KEYCODE_BUTTON_11
        put(199, NONE);  // KEYCODE_BUTTON_12
        put(200, NONE);  // KEYCODE_BUTTON_13
        put(201, NONE);  // KEYCODE_BUTTON_14
        put(202, NONE);  // KEYCODE_BUTTON_15
        put(203, NONE);  // KEYCODE_BUTTON_16

        put(96, NONE);  // KEYCODE_BUTTON_A
        put(97, NONE);  // KEYCODE_BUTTON_B
        put(98, NONE);  // KEYCODE_BUTTON_C
        put(99, NONE);  // KEYCODE_BUTTON_X
        put(100, NONE);  // KEYCODE_BUTTON_Y
        put(101, NONE);  // KEYCODE_BUTTON_Z
        put(102, NONE);  // KEYCODE_BUTTON_L1
        put(103, NONE);  // KEYCODE_BUTTON_R1
        put(104, NONE);  // KEYCODE_BUTTON_L2 = 104;
        put(105, NONE);  // KEYCODE_BUTTON_R2 = 105;
        put(109, NONE);  // KEYCODE_BUTTON_SELECT = 109;
        put(108, NONE);  // KEYCODE_BUTTON_START = 108;
        put(110, NONE);  // KEYCODE_BUTTON_MODE = 110;
        put(106, NONE);  // KEYCODE_BUTTON_THUMBL = 106;
        put(107, NONE);  // KEYCODE_BUTTON_THUMBR = 107;

        put(172, NONE);  // KEYCODE_GUIDE
        put(173, NONE);  // KEYCODE_DVR
        put(170, NONE);  // KEYCODE_TV
        put(208, NONE);  // KEYCODE_CALENDAR
        put(166, NONE);  // KEYCODE_CHANNEL_UP
        put(167, NONE);  // KEYCODE_CHANNEL_DOWN
        put(207, NONE);  // KEYCODE_CONTACTS
        put(119, NONE);  // KEYCODE_FUNCTION

        put(17, NONE);  // KEYCODE_STAR
        put(18, NONE);  // KEYCODE_POUND

        put(187, NONE);  // APP SWITCH

        put(231, NONE);  // KEYCODE_VOICE_ASSIST
        put(218, NONE);  // KEYCODE_KANA
    }};

    /**
     * Used only when shift is held. It matches KEY_CODE_MAP except for a few keys: volume down and
     * up map to 114 and 115, BACK maps to 1 (the same as ESCAPE), and HOME maps to 327 (the same
     * as KEY_HOME).
     */
    private static final Map<Integer, Integer> KEY_CODE_MAP_SHIFTED = new HashMap<Integer, Integer>() {{
        put(111, 1); // ESCAPE
        put(8, 2); // 1
        put(9, 3); // 2
        put(10, 4); // 3
        put(11, 5); // 4
        put(12, 6); // 5
        put(13, 7); // 6
        put(14, 8); // 7
        put(15, 9); // 8
        put(16, 10); // 9
        put(7, 11); // 0
        put(69, 12); // -
        put(70, 13); // =
        put(67, 14); // BACK SPACE
        put(61, 15); // TAB
        put(45, 16); // Q
        put(51, 17); // W
        put(33, 18); // E
        put(46, 19); // R
        put(48, 20); // T
        put(53, 21); // Y
        put(49, 22); // U
        put(37, 23); // I
        put(43, 24); // O
        put(44, 25); // P
        put(71, 26); // [
        put(72, 27); // ]
        put(66, 28); // ENTER
        put(23, 28); // KEYCODE_DPAD_CENTER
        put(113, 29); // LEFT CTRL
        put(29, 30); // A
        put(47, 31); // S
        put(32, 32); // D
        put(34, 33); // F
        put(35, 34); // G
        put(36, 35); // H
        put(38, 36); // J
        put(39, 37); // K
        put(40, 38); // L
        put(74, 39); // ;
        put(75, 40); // '
        put(68, 41); // ~
        put(59, 42); // LEFT SHIFT
        put(73, 43); // \
        put(54, 44); // Z
        put(52, 45); // X
        put(31, 46); // C
        put(50, 47); // V
        put(30, 48); // B
        put(42, 49); // N
        put(41, 50); // M
        put(55, 51); // <,
        put(56, 52); // >.
        put(76, 53); // /?
        put(60, 54); // RIGHT SHIFT
        put(155, 55); // KP_MULTIPLY
        put(57, 56); // LEFT ALT
        put(62, 57); // SPACE
        put(115, 58); // CAPS LOCK
        put(131, 59); // F1
        put(132, 60); // F2
        put(133, 61); // F3
        put(134, 62); // F4
        put(135, 63); // F5
        put(136, 64); // F6
        put(137, 65); // F7
        put(138, 66); // F8
        put(139, 67); // F9
        put(140, 68); // F10
        put(143, 69); // NUM LOCK
        put(116, 70); // SCROLL LOCK
        put(151, 71);  // KP_7
        put(152, 72);  // KP_8
        put(153, 73);  // KP_9
        put(156, 74);  // KP_MINUS
        put(148, 75);  // KP_4
        put(149, 76);  // KP_5
        put(150, 77);  // KP_6
        put(157, 78);  // KP_PLUS
        put(145, 79);  // KP_1
        put(146, 80);  // KP_2
        put(147, 81);  // KP_3
        put(144, 82);  // KP_0
        put(158, 83);  // KP_PERIOD
        put(211, 85);  // KEYCODE_ZENKAKU_HANKAKU
        put(141, 87);  // F11
        put(142, 88);  // F12
        put(217, 115);  // KEYCODE_RO
        put(214, 121);  // KEYCODE_HENKAN
        put(215, 112);  // KEYCODE_KATAKANA_HIRAGANA
        put(213, 123);  // KEYCODE_MUHENKAN
        put(171, 125); // KEYCODE_WINDOW
        put(159, 92);  // KP_COMMA ,

        put(160, 284);  // KEYPAD ENTER
        put(114, 285);  // KEYCODE_CTRL_RIGHT
        put(154, 309);  // KEYCODE_KP_DIVIDE
        put(120, 311);  // KEYCODE_SYSRQ
        put(58, 312);  // KEYCODE_ALT_RIGHT
        put(122, 327);  // KEY_HOME
        put(19, 328);  // UP
        put(92, 329);  // KEY_PAGEUP
        put(21, 331);  // KEY_LEFT
        put(22, 333);  // KEY_RIGHT
        put(123, 335);  // KEY_END
        put(20, 336);  // KEY_DOWN
        put(93, 337);  // KEY_PAGEDOWN
        put(124, 338);  // KEY_INSERT
        put(112, 339);  // KEY_DEL
        put(164, 288);  // KEYCODE_VOLUME_MUTE

        put(25, 114);  // KEYCODE_VOLUME_DOWN
        put(24, 115);  // KEYCODE_VOLUME_UP
        // Key 187 is put again further down with NONE, and the later put wins, so APP_SWITCH ends
        // up as 0 in this map as well.
        put(187, 120);  // KEYCODE_APP_SWITCH
        put(26, 350);  // KEYCODE_POWER
        put(161, 89);  // KEYCODE_NUMPAD_EQUALS
        put(121, 326);  // KEYCODE_BREAK

        put(212, 269);  // KEYCODE_EISU
        put(216, 125);  // KEYCODE_YEN
        put(117, 347);  // KEYCODE_META_LEFT
        put(118, 348);  // KEYCODE_META_RIGHT
        put(82, 349);  // KEYCODE_MENU
        put(86, 360);  // KEYCODE_MEDIA_STOP
        put(278, 376);  // KEYCODE_COPY
        put(279, 101);  // KEYCODE_PASTE
        put(277, 316);  // KEYCODE_CUT

        put(210, 289);  // KEYCODE_CALCULATOR
        put(223, 351);  // KEYCODE_SLEEP
        put(224, 355);  // KEYCODE_WAKEUP

        put(64, 258);  // KEYCODE_EXPLORER
        put(65, 364);  // KEYCODE_ENVELOPE
        put(174, 358);  // KEYCODE_BOOKMARK
        put(4, 1);  // KEYCODE_BACK
        put(125, 361);  // KEYCODE_FORWARD

        put(128, 291);  // KEYCODE_MEDIA_CLOSE
        put(129, 108);  // KEYCODE_MEDIA_EJECT
        put(87, 281);  // NEXT TRACK
        put(85, 290);  // PLAY/PAUSE
        put(88, 272);  // PREVIOUS TRACK
        put(130, 305);  // KEYCODE_MEDIA_RECORD
        put(89, 280);  // KEYCODE_MEDIA_REWIND
        put(5, 99);  // KEYCODE_CALL
        put(209, 257);  // KEYCODE_MUSIC
        put(3, 327);  // KEYCODE_HOME
        put(162, 374);  // KEYCODE_NUMPAD_LEFT_PAREN
        put(163, 379);  // KEYCODE_NUMPAD_RIGHT_PAREN
        put(126, 296);  // KEYCODE_MEDIA_PLAY
        put(127, 297);  // KEYCODE_MEDIA_PAUSE
        put(90, 308);  // KEYCODE_MEDIA_FAST_FORWARD
        put(27, 315);  // KEYCODE_CAMERA
        put(84, 357);  // KEYCODE_SEARCH
        put(220, 332);  // BRIGHTNESS_DOWN
        put(221, 340);  // BRIGHTNESS UP
        put(79, 365);  // KEYCODE_HEADSETHOOK

        put(188, NONE);  // KEYCODE_BUTTON_1
        put(189, NONE);  // KEYCODE_BUTTON_2
        put(190, NONE);  // KEYCODE_BUTTON_3
        put(191, NONE);  // KEYCODE_BUTTON_4
        put(192, NONE);  // KEYCODE_BUTTON_5

        put(193, NONE);  // KEYCODE_BUTTON_6
        put(194, NONE);  // KEYCODE_BUTTON_7
        put(195, NONE);  // KEYCODE_BUTTON_8

        put(196, NONE);  // KEYCODE_BUTTON_9
        put(197, NONE);  // KEYCODE_BUTTON_10
        put(198, NONE);  // KEYCODE_BUTTON_11
        put(199, NONE);  // KEYCODE_BUTTON_12
        put(200, NONE);  // KEYCODE_BUTTON_13
        put(201, NONE);  // KEYCODE_BUTTON_14
        put(202, NONE);  // KEYCODE_BUTTON_15
        put(203, NONE);  // KEYCODE_BUTTON_16

        put(96, NONE);  // KEYCODE_BUTTON_A
        put(97, NONE);  // KEYCODE_BUTTON_B
        put(98, NONE);  // KEYCODE_BUTTON_C
        put(99, NONE);  // KEYCODE_BUTTON_X
        put(100, NONE);  // KEYCODE_BUTTON_Y
        put(101, NONE);  // KEYCODE_BUTTON_Z
        put(102, NONE);  // KEYCODE_BUTTON_L1
        put(103, NONE);  // KEYCODE_BUTTON_R1
        put(104, NONE);  // KEYCODE_BUTTON_L2 = 104;
        put(105, NONE);  // KEYCODE_BUTTON_R2 = 105;
        put(109, NONE);  // KEYCODE_BUTTON_SELECT = 109;
        put(108, NONE);  // KEYCODE_BUTTON_START = 108;
        put(110, NONE);  // KEYCODE_BUTTON_MODE = 110;
        put(106, NONE);  // KEYCODE_BUTTON_THUMBL = 106;
        put(107, NONE);  // KEYCODE_BUTTON_THUMBR = 107;

        put(172, NONE);  // KEYCODE_GUIDE
        put(173, NONE);  // KEYCODE_DVR
        put(170, NONE);  // KEYCODE_TV
        put(208, NONE);  // KEYCODE_CALENDAR
        put(166, NONE);  // KEYCODE_CHANNEL_UP
        put(167, NONE);  // KEYCODE_CHANNEL_DOWN
        put(207, NONE);  // KEYCODE_CONTACTS
        put(119, NONE);  // KEYCODE_FUNCTION

        put(17, NONE);  // KEYCODE_STAR
        put(18, NONE);  // KEYCODE_POUND

        put(187, NONE);  // APP SWITCH

        put(231, NONE);  // KEYCODE_VOICE_ASSIST
        put(218, NONE);  // KEYCODE_KANA
    }};

    /**
     * Holds the press time and the button fields of a mouse action so the action can be passed
     * around as one Serializable object.
     */
    public static class MouseActionBean implements Serializable {
        public long downTime;
        public int actionButton;
        public int buttonState;
    }

    /**
     * Returns 0 for both NONE-mapped and unknown keys; only unknown keys are logged. Callers
     * cannot tell the two apart by the result.
     */
    public static int toAspKeyCode(int androidKeyCode) {
        if (KEY_CODE_MAP.containsKey(androidKeyCode)) {
            return KEY_CODE_MAP.get(androidKeyCode);
        } else {
            Log.e("ASPEventsConverter", "Unknown KeyCode in asp key layout map: keyCode = " + androidKeyCode);
            return 0;
        }
    }

    /**
     * Converts a button-state bitmask. The engine uses bit 0 for primary, bit 1 for tertiary and
     * bit 2 for secondary, so secondary and tertiary swap places. For example, PRIMARY|SECONDARY
     * gives 1|4 = 5.
     */
    public static int toAspMouseButtons(int androidMouseButtons) {
        int asp = 0;
        if ((androidMouseButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
            asp |= 1;
        }
        if ((androidMouseButtons & MotionEvent.BUTTON_SECONDARY) != 0) {
            asp |= 1 << 2;
        }
        if ((androidMouseButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
            asp |= 1 << 1;
        }
        return asp;
    }

    /**
     * Takes a single button, not a mask. Combined bits match no case and give 0. The literal
     * values 11 and 12 become the UP and DOWN buttons.
     */
    public static int toAspMouseButton(int androidMouseButton) {
        MouseButton aspMouseButton = MouseButton.ASP_MOUSE_BUTTON_NONE;
        switch (androidMouseButton) {
            case MotionEvent.BUTTON_PRIMARY:
                aspMouseButton = MouseButton.ASP_MOUSE_BUTTON_LEFT;
                break;
            case MotionEvent.BUTTON_SECONDARY:
                aspMouseButton = MouseButton.ASP_MOUSE_BUTTON_RIGHT;
                break;
            case MotionEvent.BUTTON_TERTIARY:
                aspMouseButton = MouseButton.ASP_MOUSE_BUTTON_MIDDLE;
                break;
            case 11:
                aspMouseButton = MouseButton.ASP_MOUSE_BUTTON_UP;
                break;
            case 12:
                aspMouseButton = MouseButton.ASP_MOUSE_BUTTON_DOWN;
                break;
        }
        return aspMouseButton.getValue();
    }

    /**
     * Set by an event carrying right-shift meta state. The next event without it is reported as
     * consumable, and then the flag clears.
     */
    private static boolean rightShiftTapPending = false;

    /**
     * Returns true only for the first event that follows one or more events with
     * META_SHIFT_RIGHT_ON set.
     */
    public static boolean consumeRightShiftTap(KeyEvent keyEvent) {
        boolean rightShiftOn = (keyEvent.getMetaState() & KeyEvent.META_SHIFT_RIGHT_ON) != 0;
        boolean consume = false;
        if (rightShiftOn) {
            rightShiftTapPending = true;
        } else if (rightShiftTapPending) {
            consume = true;
            rightShiftTapPending = false;
        }
        return consume;
    }

    private static boolean leftShiftTapPending = false;

    /**
     * Same pattern as consumeRightShiftTap, but keyed on META_SHIFT_LEFT_ON and using its own
     * pending flag.
     */
    public static boolean consumeLeftShiftTap(KeyEvent keyEvent) {
        boolean leftShiftOn = (keyEvent.getMetaState() & KeyEvent.META_SHIFT_LEFT_ON) != 0;
        boolean consume = false;
        if (leftShiftOn) {
            leftShiftTapPending = true;
        } else if (leftShiftTapPending) {
            consume = true;
            leftShiftTapPending = false;
        }
        return consume;
    }

    /**
     * The shifted map is consulted only when shift is true and the key is listed there; otherwise
     * this falls back to the normal map, including its logging for unknown keys.
     */
    public static int toAspKeyCodeShifted(boolean shift, int androidKeyCode) {
        int code;
        if (shift && KEY_CODE_MAP_SHIFTED.containsKey(androidKeyCode)) {
            code = KEY_CODE_MAP_SHIFTED.get(androidKeyCode);
        } else {
            code = toAspKeyCode(androidKeyCode);
        }
        return code;
    }

    private static final Set<Long> longPress = new HashSet<>();

    private static KeyEvent lastKeyEvent = null;

    /**
     * On API 29 and above, reports the event as a duplicate when it shares a down time with an
     * immediately preceding left-ctrl ACTION_UP of a different key code. A duplicate does not
     * replace lastKeyEvent, so later checks still compare against that ctrl-up.
     */
    public static boolean isLeftCtrlDuplicate(KeyEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && lastKeyEvent != null) {
            if (event.getDownTime() == lastKeyEvent.getDownTime()
                    && event.getKeyCode() != lastKeyEvent.getKeyCode()
                    && lastKeyEvent.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT
                    && lastKeyEvent.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
        }
        lastKeyEvent = event;
        return false;
    }

    /**
     * Shares lastKeyEvent with isLeftCtrlDuplicate, so calling both on the same stream means each
     * sees the events recorded by the other.
     */
    public static boolean isRightCtrlDuplicate(KeyEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && lastKeyEvent != null) {
            if (event.getDownTime() == lastKeyEvent.getDownTime()
                    && event.getKeyCode() != lastKeyEvent.getKeyCode()
                    && lastKeyEvent.getKeyCode() == KeyEvent.KEYCODE_CTRL_RIGHT
                    && lastKeyEvent.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
        }
        lastKeyEvent = event;
        return false;
    }
}
