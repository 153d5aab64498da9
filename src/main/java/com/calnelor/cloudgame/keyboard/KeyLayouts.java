package com.calnelor.cloudgame.keyboard;

/**
 * 键盘布局常量类 - 定义所有键盘按键的布局
 * 每个按键：显示文字、键码、宽度，可选上档字符和标记
 */
public abstract class KeyLayouts {
    
    // 默认布局
    public static final KeyCodeBean[][] primaryLayout = {
        // 第一行：数字键
        {
            new KeyCodeBean("Esc", 41, 61),
            new KeyCodeBean("`", 53, 61, "~"),
            new KeyCodeBean("1", 30, 61, "!"),
            new KeyCodeBean("2", 31, 61, "@"),
            new KeyCodeBean("3", 32, 61, "#"),
            new KeyCodeBean("4", 33, 61, "$"),
            new KeyCodeBean("5", 34, 61, "%"),
            new KeyCodeBean("6", 35, 61, "^"),
            new KeyCodeBean("7", 36, 61, "&"),
            new KeyCodeBean("8", 37, 61, "*"),
            new KeyCodeBean("9", 38, 61, "("),
            new KeyCodeBean("0", 39, 61, ")"),
            new KeyCodeBean("-", 45, 61, "_"),
            new KeyCodeBean("=", 46, 61, "+"),
            new KeyCodeBean("Back", 42, 76)
        },
        // 第二行：QWERTY
        {
            new KeyCodeBean("Tab", 43, 100),
            new KeyCodeBean("q", 20, 61),
            new KeyCodeBean("w", 26, 61),
            new KeyCodeBean("e", 8, 61),
            new KeyCodeBean("r", 21, 61),
            new KeyCodeBean("t", 23, 61),
            new KeyCodeBean("y", 28, 61),
            new KeyCodeBean("u", 24, 61),
            new KeyCodeBean("i", 12, 61),
            new KeyCodeBean("o", 18, 61),
            new KeyCodeBean("p", 19, 61),
            new KeyCodeBean("[", 47, 61, "{"),
            new KeyCodeBean("]", 48, 61, "}"),
            new KeyCodeBean("\\", 49, 104, "|")
        },
        // 第三行：ASDF
        {
            new KeyCodeBean("Caps", 57, 131),
            new KeyCodeBean("a", 4, 61),
            new KeyCodeBean("s", 22, 61),
            new KeyCodeBean("d", 7, 61),
            new KeyCodeBean("f", 9, 61),
            new KeyCodeBean("g", 10, 61),
            new KeyCodeBean("h", 11, 61),
            new KeyCodeBean("j", 13, 61),
            new KeyCodeBean("k", 14, 61),
            new KeyCodeBean("l", 15, 61),
            new KeyCodeBean(";", 51, 61, ":"),
            new KeyCodeBean("'", 52, 61, "\""),
            new KeyCodeBean("Enter", 88, 140)
        },
        // 第四行：ZXCV
        {
            new KeyCodeBean("Shift", 225, 159),
            new KeyCodeBean("z", 29, 61),
            new KeyCodeBean("x", 27, 61),
            new KeyCodeBean("c", 6, 61),
            new KeyCodeBean("v", 25, 61),
            new KeyCodeBean("b", 5, 61),
            new KeyCodeBean("n", 17, 61),
            new KeyCodeBean("m", 16, 61),
            new KeyCodeBean(",", 54, 61, "<"),
            new KeyCodeBean(".", 55, 61, ">"),
            new KeyCodeBean("/", 56, 61, "?"),
            new KeyCodeBean("", 0, 49), // 占位
            new KeyCodeBean("↑", 82, 61),
            new KeyCodeBean("", 0, 57)  // 占位
        },
        // 第五行：控制键
        {
            new KeyCodeBean("Ctrl", 224, 100),
            new KeyCodeBean("Win", 231, 100),
            new KeyCodeBean("Alt", 226, 100),
            new KeyCodeBean("空格", 44, 323), // 空格键宽度
            new KeyCodeBean("F1-12", 0, 80), // F1-F12 功能键
            new KeyCodeBean("中/英", 0, 80),
            new KeyCodeBean("←", 80, 61),
            new KeyCodeBean("↓", 81, 61),
            new KeyCodeBean("→", 79, 61)
        }
    };
    
    // 第二版本布局
    public static final KeyCodeBean[][] secondaryLayout = {
        // 第一行：数字键
        {
            new KeyCodeBean("Esc", 41, 66),
            new KeyCodeBean("`", 53, 61, "~"),
            new KeyCodeBean("1", 30, 61, "!"),
            new KeyCodeBean("2", 31, 61, "@"),
            new KeyCodeBean("3", 32, 61, "#"),
            new KeyCodeBean("4", 33, 61, "$"),
            new KeyCodeBean("5", 34, 61, "%"),
            new KeyCodeBean("6", 35, 61, "^"),
            new KeyCodeBean("7", 36, 61, "&"),
            new KeyCodeBean("8", 37, 61, "*"),
            new KeyCodeBean("9", 38, 61, "("),
            new KeyCodeBean("0", 39, 61, ")"),
            new KeyCodeBean("-", 45, 61, "_"),
            new KeyCodeBean("=", 46, 61, "+"),
            new KeyCodeBean("Back", 42, 78)
        },
        // 第二行：QWERTY
        {
            new KeyCodeBean("Tab", 43, 100),
            new KeyCodeBean("q", 20, 61),
            new KeyCodeBean("w", 26, 61),
            new KeyCodeBean("e", 8, 61),
            new KeyCodeBean("r", 21, 61),
            new KeyCodeBean("t", 23, 61),
            new KeyCodeBean("y", 28, 61),
            new KeyCodeBean("u", 24, 61),
            new KeyCodeBean("i", 12, 61),
            new KeyCodeBean("o", 18, 61),
            new KeyCodeBean("p", 19, 61),
            new KeyCodeBean("[", 47, 61, "{"),
            new KeyCodeBean("]", 48, 61, "}"),
            new KeyCodeBean("\\", 49, 111, "|")
        },
        // 第三行：ASDF
        {
            new KeyCodeBean("Caps", 57, 130),
            new KeyCodeBean("a", 4, 61),
            new KeyCodeBean("s", 22, 61),
            new KeyCodeBean("d", 7, 61),
            new KeyCodeBean("f", 9, 61),
            new KeyCodeBean("g", 10, 61),
            new KeyCodeBean("h", 11, 61),
            new KeyCodeBean("j", 13, 61),
            new KeyCodeBean("k", 14, 61),
            new KeyCodeBean("l", 15, 61),
            new KeyCodeBean(";", 51, 61, ":"),
            new KeyCodeBean("'", 52, 61, "\""),
            new KeyCodeBean("Enter", 88, 147)
        },
        // 第四行：ZXCV
        {
            new KeyCodeBean("Shift", 225, 165),
            new KeyCodeBean("z", 29, 61),
            new KeyCodeBean("x", 27, 61),
            new KeyCodeBean("c", 6, 61),
            new KeyCodeBean("v", 25, 61),
            new KeyCodeBean("b", 5, 61),
            new KeyCodeBean("n", 17, 61),
            new KeyCodeBean("m", 16, 61),
            new KeyCodeBean(",", 54, 61, "<"),
            new KeyCodeBean(".", 55, 61, ">"),
            new KeyCodeBean("/", 56, 61, "?"),
            new KeyCodeBean("Shift", 229, 179)
        },
        // 第五行：控制键
        {
            new KeyCodeBean("Ctrl", 224, 100),
            new KeyCodeBean("Win", 231, 100),
            new KeyCodeBean("中/英", 0, 100),
            new KeyCodeBean("空格", 44, 382), // 空格键宽度
            new KeyCodeBean("F1-12", 0, 100), // F1-F12 功能键
            new KeyCodeBean("Alt", 230, 100),
            new KeyCodeBean("Ctrl", 228, 100)
        }
    };
    
    // 浏览器功能键
    public static final KeyCodeBean[][] browserKeys = {
        {
            new KeyCodeBean("Esc", 41, 61),
            new KeyCodeBean("F1", 58, 61),
            new KeyCodeBean("F2", 59, 61),
            new KeyCodeBean("F3", 60, 61),
            new KeyCodeBean("F4", 61, 61),
            new KeyCodeBean("F5", 62, 61),
            new KeyCodeBean("F6", 63, 61),
            new KeyCodeBean("F7", 64, 61),
            new KeyCodeBean("F8", 65, 61),
            new KeyCodeBean("F9", 66, 61),
            new KeyCodeBean("F10", 67, 61),
            new KeyCodeBean("F11", 68, 61),
            new KeyCodeBean("F12", 69, 61),
            new KeyCodeBean("www.", 0, 68),
            new KeyCodeBean(".com", 0, 69)
        }
    };
    
    // 小键盘功能
    public static final KeyCodeBean[][] navigationKeypad = {
        {
            new KeyCodeBean("PrtSc", 70, 61),
            new KeyCodeBean("Scroll", 71, 61),
            new KeyCodeBean("Pause", 72, 61),
            new KeyCodeBean("Num", 83, 61),
            new KeyCodeBean("/", 84, 61),
            new KeyCodeBean("*", 85, 61)
        },
        {
            new KeyCodeBean("Insert", 73, 61),
            new KeyCodeBean("Home", 74, 61),
            new KeyCodeBean("PgUp", 75, 61),
            new KeyCodeBean("7", 95, 61),
            new KeyCodeBean("8", 96, 61),
            new KeyCodeBean("9", 97, 61)
        },
        {
            new KeyCodeBean("Del", 76, 61),
            new KeyCodeBean("End", 77, 61),
            new KeyCodeBean("PgDn", 78, 61),
            new KeyCodeBean("4", 92, 61),
            new KeyCodeBean("5", 93, 61),
            new KeyCodeBean("6", 94, 61)
        },
        {
            new KeyCodeBean("", 0, 61),
            new KeyCodeBean("↑", 82, 61),
            new KeyCodeBean("", 0, 61),
            new KeyCodeBean("1", 89, 61),
            new KeyCodeBean("2", 90, 61),
            new KeyCodeBean("3", 91, 61)
        },
        {
            new KeyCodeBean("←", 80, 61),
            new KeyCodeBean("↓", 81, 61),
            new KeyCodeBean("→", 79, 61),
            new KeyCodeBean("0", 98, 127),
            new KeyCodeBean(".", 99, 61)
        },
        {
            new KeyCodeBean("-", 86, 61),
            new KeyCodeBean("+", 87, 61),
            new KeyCodeBean("Enter", 88, 61)
        }
    };
    
    // ==================== 按中线拆分的左右分离键盘 ====================
    
    /**
     * 左键盘区域 - 左半边字母键和修饰键
     */
    public static final KeyCodeBean[][] leftHalf = {
        // 第一行：数字键 1-5
        {
            new KeyCodeBean("1", 30, 61, "!"),
            new KeyCodeBean("2", 31, 61, "@"),
            new KeyCodeBean("3", 32, 61, "#"),
            new KeyCodeBean("4", 33, 61, "$"),
            new KeyCodeBean("5", 34, 61, "%")
        },
        // 第二行：QWERT
        {
            new KeyCodeBean("q", 20, 61),
            new KeyCodeBean("w", 26, 61),
            new KeyCodeBean("e", 8, 61),
            new KeyCodeBean("r", 21, 61),
            new KeyCodeBean("t", 23, 61)
        },
        // 第三行：Tab和ASDF
        {
            new KeyCodeBean("Tab", 43, 61),
            new KeyCodeBean("a", 4, 61),
            new KeyCodeBean("s", 22, 61),
            new KeyCodeBean("d", 7, 61),
            new KeyCodeBean("f", 9, 61)
        },
        // 第四行：Caps和ZXCV
        {
            new KeyCodeBean("Caps", 57, 61),
            new KeyCodeBean("z", 29, 61),
            new KeyCodeBean("x", 27, 61),
            new KeyCodeBean("c", 6, 61),
            new KeyCodeBean("v", 25, 61)
        },
        // 第五行：修饰键
        {
            new KeyCodeBean("Shift", 225, 61),
            new KeyCodeBean("Ctrl", 224, 61),
            new KeyCodeBean("Win", 231, 61),
            new KeyCodeBean("Alt", 226, 61),
            new KeyCodeBean("符号", 0, 61)
        }
    };
    
    /**
     * 空格栏区域 - 空格键单独走一行
     */
    public static final KeyCodeBean[][] spaceBar = {
        {
            new KeyCodeBean("空格", 44, 312)
        }
    };
    
    /**
     * 右键盘区域 - 右半边字母键和功能键
     */
    public static final KeyCodeBean[][] rightHalf = {
        // 第一行：数字键 6-0
        {
            new KeyCodeBean("6", 35, 61, "^"),
            new KeyCodeBean("7", 36, 61, "&"),
            new KeyCodeBean("8", 37, 61, "*"),
            new KeyCodeBean("9", 38, 61, "("),
            new KeyCodeBean("0", 39, 61, ")")
        },
        // 第二行：YUIOP
        {
            new KeyCodeBean("y", 28, 61),
            new KeyCodeBean("u", 24, 61),
            new KeyCodeBean("i", 12, 61),
            new KeyCodeBean("o", 18, 61),
            new KeyCodeBean("p", 19, 61)
        },
        // 第三行：GHJKL
        {
            new KeyCodeBean("g", 10, 61),
            new KeyCodeBean("h", 11, 61),
            new KeyCodeBean("j", 13, 61),
            new KeyCodeBean("k", 14, 61),
            new KeyCodeBean("l", 15, 61)
        },
        // 第四行：BNM
        {
            new KeyCodeBean("b", 5, 61),
            new KeyCodeBean("n", 17, 61),
            new KeyCodeBean("m", 16, 61),
            new KeyCodeBean("Back", 42, 128)
        },
        // 第五行：Enter等功能键
        {
            new KeyCodeBean(".", 55, 61, ">"),
            new KeyCodeBean("中/英", 0, 128),
            new KeyCodeBean("Enter", 88, 128)
        }
    };
    
    // ==================== 符号布局 ====================
    
    /**
     * 左侧符号区域
     */
    public static final KeyCodeBean[][] leftSymbols = {
        // 第一行：数字和基本符号
        {
            new KeyCodeBean("Esc", 41, 61),
            new KeyCodeBean("`", 53, 61, "~", true),
            new KeyCodeBean("1", 30, 61, "!", true),
            new KeyCodeBean("2", 31, 61, "@", true),
            new KeyCodeBean("3", 32, 61, "#", true)
        },
        // 第二行：更多符号和数字
        {
            new KeyCodeBean("9", 38, 61, "(", true),
            new KeyCodeBean("0", 39, 61, ")", true),
            new KeyCodeBean("-", 45, 61, "_", true),
            new KeyCodeBean("-", 45, 61, "_"),
            new KeyCodeBean("=", 46, 61, "+", true)
        },
        // 第三行：Tab和符号
        {
            new KeyCodeBean("Tab", 43, 61),
            new KeyCodeBean("/", 56, 61, "?"),
            new KeyCodeBean("\\", 49, 61, "|"),
            new KeyCodeBean("\\", 49, 61, "|", true),
            new KeyCodeBean(";", 51, 61, ":")
        },
        // 第四行：Caps和分隔符
        {
            new KeyCodeBean("Caps", 57, 61),
            new KeyCodeBean(",", 54, 61, "<", true),
            new KeyCodeBean(".", 55, 61, ">", true),
            new KeyCodeBean(",", 54, 61, "<"),
            new KeyCodeBean(".", 55, 61, ">")
        },
        // 第五行：功能键和ABC切换
        {
            new KeyCodeBean("Shift", 225, 61),
            new KeyCodeBean("Ctrl", 224, 61),
            new KeyCodeBean("Win", 231, 61),
            new KeyCodeBean("Alt", 226, 61),
            new KeyCodeBean("ABC", 44, 61) // 使用空格键码
        }
    };
    
    /**
     * 右侧符号区域
     */
    public static final KeyCodeBean[][] rightSymbols = {
        // 第一行：数字符号
        {
            new KeyCodeBean("4", 33, 61, "$", true),
            new KeyCodeBean("5", 34, 61, "%", true),
            new KeyCodeBean("6", 35, 61, "^", true),
            new KeyCodeBean("7", 36, 61, "&", true),
            new KeyCodeBean("8", 37, 61, "*", true)
        },
        // 第二行：更多符号
        {
            new KeyCodeBean("=", 46, 61, "+"),
            new KeyCodeBean("[", 47, 61, "{"),
            new KeyCodeBean("]", 48, 61, "}"),
            new KeyCodeBean("[", 47, 61, "{", true),
            new KeyCodeBean("]", 48, 61, "}", true)
        },
        // 第三行：引号和分号
        {
            new KeyCodeBean(";", 51, 61, ":", true),
            new KeyCodeBean("'单引号'", 52, 128, "\"双引号\""),
            new KeyCodeBean("'单引号'", 52, 128, "\"双引号\"", true)
        },
        // 第四行：斜杠和反引号
        {
            new KeyCodeBean("/", 56, 61, "?", true),
            new KeyCodeBean("/", 56, 61, "?"),
            new KeyCodeBean("`", 53, 61, "~"),
            new KeyCodeBean("Back", 42, 128)
        },
        // 第五行：Web相关和回车
        {
            new KeyCodeBean("www.", 0, 95),
            new KeyCodeBean(".com", 0, 95),
            new KeyCodeBean("Enter", 88, 127)
        }
    };
    
    // ==================== 功能键布局 ====================
    
    /**
     * 功能键小键盘
     */
    public static final KeyCodeBean[][] functionKeypad = {
        // 第一行：数字运算符
        {
            new KeyCodeBean("Esc", 41, 61),
            new KeyCodeBean("+", 87, 61),
            new KeyCodeBean("-", 86, 61),
            new KeyCodeBean("*", 85, 61),
            new KeyCodeBean("/", 84, 61)
        },
        // 第二行：F功能键 F1-F4
        {
            new KeyCodeBean("F1", 58, 77),
            new KeyCodeBean("F2", 59, 78),
            new KeyCodeBean("F3", 60, 78),
            new KeyCodeBean("F4", 61, 78)
        },
        // 第三行：F功能键 F5-F8
        {
            new KeyCodeBean("F5", 62, 77),
            new KeyCodeBean("F6", 63, 78),
            new KeyCodeBean("F7", 64, 78),
            new KeyCodeBean("F8", 65, 78)
        },
        // 第四行：F功能键 F9-F12
        {
            new KeyCodeBean("F9", 66, 77),
            new KeyCodeBean("F10", 67, 78),
            new KeyCodeBean("F11", 68, 78),
            new KeyCodeBean("F12", 69, 78)
        },
        // 第五行：Caps和修饰键
        {
            new KeyCodeBean("Caps", 57, 61),
            new KeyCodeBean("Shift", 225, 61),
            new KeyCodeBean("Ctrl", 224, 61),
            new KeyCodeBean("Win", 231, 61),
            new KeyCodeBean("Alt", 230, 61)
        }
    };
    
    /**
     * 右侧导航和功能键区域
     */
    public static final KeyCodeBean[][] navigationCluster = {
        // 第一行：控制功能键
        {
            new KeyCodeBean("PrtSc", 70, 105),
            new KeyCodeBean("Scroll", 71, 106),
            new KeyCodeBean("Pause", 72, 106)
        },
        // 第二行：导航功能键
        {
            new KeyCodeBean("Insert", 73, 105),
            new KeyCodeBean("Home", 74, 106),
            new KeyCodeBean("PgUp", 75, 106)
        },
        // 第三行：修改功能键
        {
            new KeyCodeBean("Del", 76, 105),
            new KeyCodeBean("End", 77, 106),
            new KeyCodeBean("PgDn", 78, 106)
        },
        // 第四行：方向键
        {
            new KeyCodeBean("", 0, 61),
            new KeyCodeBean("↑", 82, 61),
            new KeyCodeBean("", 0, 61),
            new KeyCodeBean("Back", 42, 128)
        },
        // 第五行：方向键
        {
            new KeyCodeBean("←", 80, 61),
            new KeyCodeBean("↓", 81, 61),
            new KeyCodeBean("→", 79, 61),
            new KeyCodeBean("Enter", 88, 128)
        }
    };
}
