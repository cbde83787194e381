/**
 * Translates device key codes into the small codes the menu and game compare against, with a table
 * chosen by GameConfig.screenMode. Modes 0, 2 and 3 map -1 to -7 onto 1 to 7. Mode 1 maps other
 * codes of either sign into the same set, for example -6 to 2 and -21 to 6. Any other mode returns
 * every code unchanged.
 */
public final class KeyMapper {

	// 按屏幕机型把设备键码转换为菜单和游戏使用的键值, 未列出的键码原样返回
	public static final int mapKey(int key) {

		int in = key;
		if (GameConfig.screenMode == 0 || GameConfig.screenMode == 3 || GameConfig.screenMode == 2) {
			switch (key) {
				case -1:
					in = 1;
					break;
				case -2:
					in = 2;
					break;
				case -3:
					in = 3;
					break;
				case -4:
					in = 4;
					break;
				case -5:
					in = 5;
					break;
				case -6:
					in = 6;
					break;
				case -7:
					in = 7;
					break;
				default:
					in = key;
					break;
			}
		} else if (GameConfig.screenMode == 1) {
			switch (key) {
				case -21:
				case 21:
					in = 6;
					break;
				case -22:
				case 22:
					in = 7;
					break;
				case -23:
				case 23:
					in = 5;
					break;
				case -6:
				case 6:
					in = 2;
					break;
				case -5:
				case 5:
					in = 4;
					break;
				case -2:
				case 2:
					in = 3;
					break;
				case -1:
				case 1:
					in = 1;
					break;
				case -20:
				case 20:
					in = 5;
					break;
				default:
					in = key;
					break;
			}
		}

		return in;
	}

}
