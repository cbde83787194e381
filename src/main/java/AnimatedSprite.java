/*
 * Animates a character held as a small state machine (idle, attack, move left, move right) and
 * draws it by compositing pieces cut from four sheet images. The constructor builds two tables:
 * frameData lists source regions on the sheets, and animations lists, for each state and frame,
 * which regions to draw and at what offset. The start and land methods choose the state, update
 * advances the frame and the horizontal position from elapsed milliseconds, and paint hands the
 * current state and frame to drawFrame. update and paint both read the same frameIndex, so paint
 * always shows the frame most recently set by update or a state change.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite
{
	/**
	 * Index into animations[0][state]; it must stay below that state's frame count (4 idle, 15
	 * attack, 10 for each move), and every state change resets it to 0.
	 */
	private int frameIndex = 0;
	/**
	 * 0 idle, 1 attack, 2 move left, 3 move right; it doubles as the second index into
	 * animations[0].
	 */
	private byte state = 0;
	/**
	 * Pixels added to or taken from posX on each update call that has at least one 40 ms step
	 * while moving.
	 */
	private int moveSpeed = 2;
	// 主角初始出现位置
	public int posX = GameConfig.centerX;
	// 跳跃基础高度，Y坐标
	private int baseY = GameConfig.screenHeight - 35;
	// 跳跃的高度
	private int jumpHeight = 15;
	/**
	 * Shared by all instances and indexed by the first value of each frameData row (0 to 3).
	 */
	private static Image[] sheetImages = null;
	// 评估Idle播放时长的一个状态
	private long idleTimer = 0L;
	/**
	 * Scratch value reused by both timers in update; it holds the whole steps found in the last
	 * division.
	 */
	private long stepCount = 0L;
	// 剩余时间，用于计算帧数
	private long leftoverTime = 0L;
	/**
	 * One row per drawable region: sheet index, source x, source y, width, height.
	 */
	private int[][] frameData;
	/**
	 * Indexed as [0][state][frame]; each frame is a flat list of triplets (frameData row, x
	 * offset, y offset).
	 */
	private int[][][][] animations;

	static
	{
		//初始化图片
		sheetImages = new Image[4];
		// The images load in array order, so if one load throws, that entry and every later one
		// stay null and drawFrame would receive null for those sheets.
		try
		{
			sheetImages[0] = Image.createImage("/pao.png");
			sheetImages[1] = Image.createImage("/stand.png");
			sheetImages[2] = Image.createImage("/jump.png");
			sheetImages[3] = Image.createImage("/right.png");
		}
		catch (Exception e)
		{
			GameConfig.logError(e);
		}
	}

	public AnimatedSprite()
	{
		frameData = (new int[][]
		{
		{1, 0, 0, 32, 69},
		{1, 34, 3, 32, 69},
		{1, 66, 2, 32, 70},
		{2, 0, 54, 40, 78},
		{2, 40, 66, 34, 66},
		{2, 173, 67, 15, 37},
		{2, 98, 72, 18, 29},
		{2, 81, 97, 15, 37},
		{2, 159, 106, 18, 28},
		{2, 38, 1, 17, 63},
		{2, 166, 0, 16, 63},
		{2, 56, 0, 18, 64},
		{2, 145, 0, 17, 63},
		{2, 99, 1, 18, 71},
		{2, 138, 63, 18, 71},
		{2, 75, 1, 23, 95},
		{2, 117, 0, 27, 61},
		{2, 117, 62, 20, 49},
		{2, 4, 1, 27, 52},
		{2, 117, 66, 21, 45},
		{2, 75, 53, 23, 43},
		{2, 166, 0, 17, 40},
		{2, 38, 1, 17, 40},
		{
		0, 136, 39, 13, 13
		},
		{
		0, 0, 2, 23, 31
		},
		{
		0, 123, 36, 12, 16
		},
		{
		0, 8, 68, 17, 16
		},
		{
		0, 3, 85, 23, 14
		},
		{
		0, 6, 103, 18, 12
		},
		{
		0, 5, 130, 26, 29
		},
		{
		0, 26, 82, 18, 18
		},
		{
		0, 25, 101, 22, 15
		},
		{
		0, 23, 2, 23, 30
		},
		{
		0, 25, 69, 19, 12
		},
		{
		0, 32, 130, 16, 31
		},
		{
		0, 132, 101, 24, 14
		},
		{
		0, 142, 115, 14, 15
		},
		{
		0, 100, 0, 14, 34
		},
		{
		0, 48, 100, 22, 13
		},
		{
		0, 47, 2, 25, 31
		},
		{
		0, 44, 69, 21, 11
		},
		{
		0, 44, 81, 14, 16
		},
		{
		0, 49, 129, 17, 30
		},
		{
		0, 130, 131, 26, 20
		},
		{
		0, 158, 102, 15, 8
		},
		{
		0, 114, 0, 14, 36
		},
		{
		0, 71, 100, 21, 14
		},
		{
		0, 65, 68, 23, 13
		},
		{
		0, 59, 81, 8, 18
		},
		{
		0, 67, 128, 18, 31
		},
		{
		0, 158, 111, 11, 15
		},
		{
		0, 119, 114, 19, 16
		},
		{
		0, 128, 0, 13, 35
		},
		{
		0, 93, 98, 18, 14
		},
		{
		0, 72, 1, 27, 33
		},
		{
		0, 89, 69, 19, 13
		},
		{
		0, 68, 82, 17, 18
		},
		{
		0, 86, 128, 18, 30
		},
		{
		0, 161, 16, 12, 16
		},
		{
		0, 112, 102, 19, 11
		},
		{
		0, 109, 69, 17, 16
		},
		{
		0, 85, 83, 24, 11
		},
		{
		0, 104, 128, 25, 30
		},
		{
		0, 164, 5, 2, 7
		},
		{
		0, 168, 154, 21, 28
		},
		{
		0, 1, 116, 22, 14
		},
		{
		0, 3, 34, 22, 31
		},
		{
		0, 127, 69, 12, 16
		},
		{
		0, 24, 117, 24, 13
		},
		{
		0, 25, 33, 22, 30
		},
		{
		0, 140, 69, 11, 19
		},
		{
		0, 109, 86, 19, 13
		},
		{
		0, 126, 155, 16, 30
		},
		{
		0, 123, 54, 13, 12
		},
		{
		0, 142, 155, 26, 24
		},
		{
		0, 49, 114, 23, 14
		},
		{
		0, 48, 35, 24, 30
		},
		{
		0, 152, 69, 14, 19
		},
		{
		0, 128, 86, 14, 13
		},
		{
		0, 137, 53, 20, 13
		},
		{
		0, 32, 161, 29, 17
		},
		{
		0, 74, 115, 19, 12
		},
		{
		0, 73, 34, 25, 32
		},
		{
		0, 160, 33, 10, 19
		},
		{
		0, 143, 89, 22, 8
		},
		{
		0, 82, 159, 34, 21
		},
		{
		0, 142, 15, 18, 14
		},
		{
		0, 63, 165, 16, 12
		},
		{
		3, 35, 39, 13, 13
		},
		{
		3, 161, 2, 23, 31
		},
		{
		3, 49, 36, 12, 16
		},
		{
		3, 159, 68, 17, 16
		},
		{
		3, 158, 85, 23, 14
		},
		{
		3, 160, 103, 18, 12
		},
		{
		3, 153, 130, 26, 29
		},
		{
		3, 140, 82, 18, 18
		},
		{
		3, 137, 101, 22, 15
		},
		{
		3, 138, 2, 23, 30
		},
		{
		3, 140, 69, 19, 12
		},
		{
		3, 136, 130, 16, 31
		},
		{
		3, 28, 101, 24, 14
		},
		{
		3, 28, 115, 14, 15
		},
		{
		3, 70, 0, 14, 34
		},
		{
		3, 114, 100, 22, 13
		},
		{
		3, 112, 2, 25, 31
		},
		{
		3, 119, 69, 21, 11
		},
		{
		3, 126, 81, 14, 16
		},
		{
		3, 118, 129, 17, 30
		},
		{
		3, 28, 131, 26, 20
		},
		{
		3, 11, 102, 15, 8
		},
		{
		3, 56, 0, 14, 36
		},
		{
		3, 92, 100, 21, 14
		},
		{
		3, 96, 68, 23, 13
		},
		{
		3, 117, 81, 8, 18
		},
		{
		3, 99, 128, 18, 32
		},
		{
		3, 15, 111, 11, 15
		},
		{
		3, 46, 114, 19, 16
		},
		{
		3, 43, 0, 13, 35
		},
		{
		3, 73, 98, 18, 14
		},
		{
		3, 85, 1, 27, 33
		},
		{
		3, 99, 82, 17, 18
		},
		{
		3, 80, 128, 18, 30
		},
		{
		3, 11, 16, 12, 16
		},
		{
		3, 53, 102, 19, 11
		},
		{
		3, 58, 69, 17, 16
		},
		{
		3, 75, 83, 24, 11
		},
		{
		3, 55, 128, 25, 30
		},
		{
		3, 18, 5, 2, 7
		},
		{
		3, 153, 136, 11, 17
		},
		{
		0, 17, 160, 13, 15
		},
		{
		3, 161, 116, 22, 14
		},
		{
		3, 159, 34, 22, 31
		},
		{
		3, 45, 69, 12, 16
		},
		{
		3, 136, 117, 24, 13
		},
		{
		3, 137, 33, 22, 30
		},
		{
		3, 33, 69, 11, 19
		},
		{
		3, 56, 86, 19, 13
		},
		{
		3, 42, 155, 16, 30
		},
		{
		3, 48, 54, 13, 12
		},
		{
		3, 16, 155, 26, 24
		},
		{
		3, 112, 114, 23, 14
		},
		{
		3, 112, 35, 24, 30
		},
		{
		3, 18, 69, 14, 19
		},
		{
		3, 42, 86, 14, 13
		},
		{
		3, 27, 53, 20, 13
		},
		{
		3, 123, 161, 29, 17
		},
		{
		3, 91, 115, 19, 12
		},
		{
		3, 86, 34, 25, 32
		},
		{
		3, 14, 33, 10, 19
		},
		{
		3, 19, 89, 22, 8
		},
		{
		3, 68, 159, 34, 21
		},
		{
		3, 24, 15, 18, 14
		},
		{
		3, 105, 165, 16, 12
		}
		});

		// Only the first index 0 exists; paint always passes 0 as animIndex.
		int[][][][] tempAnimations = new int[1][][][];
		int[][][] animations0 = new int[4][][];
		// Idle loop of four single-piece frames; for example {1, 1, 0} draws frameData row 1 from
		// sheet 1 at posX + 1, baseY.
		animations0[0] = (new int[][]
		{
		{0, 1, 0}, {1, 1, 0}, {2, 1, 0}, {1, 1, 0}
		});
		// Attack sequence of 15 frames; frames with several triplets stack several regions, such
		// as {9, -8, -1, 10, 8, -1} drawing rows 9 and 10 at x offsets -8 and +8.
		animations0[1] = (new int[][]
		{
		{0, 1, 0},
		{3, -1, -1},
		{4, 0, -2},
		{5, 9, 12, 6, -7, -21, 7, -6, 12, 8, 10, -21},
		{9, -8, -1, 10, 8, -1},
		{11, -8, -1, 12, 9, -2},
		{13, -8, -6, 14, 10, -6},
		{9, -8, -1, 10, 8, -1},
		{
		15, 1, -44
		},
		{
		16, 2, -84, 17, 0, -29
		},
		{
		18, 3, -74, 19, 0, -27
		},
		{
		18, 3, -60, 19, 0, -13
		},
		{
		18, 3, -43, 19, 0, 4
		},
		{
		10, 8, -1, 9, -8, -1
		},
		{
		20, 0, 9, 21, 7, -31, 22, -9, -31
		}
		});
		// Move-left frames draw up to ten pieces each, all from sheet 0 via rows 23 to 87.
		animations0[2] = (new int[][]
		{
		{
		23, -9, -2, 24, 1, -7, 25, -10, -21, 26, 3, -12, 27, -1, 3, 28, 2, 14, 29, 5, 32
		},
		{
		30, -8, 0, 23, -15, 6, 31, 0, 11, 32, 0, -9, 25, -11, -23, 33, 3, -16, 30, 3, -1, 34, -7, 24, 35, 14, 25, 36, 19, 39
		},
		{
		37, -14, -6, 23, -18, 13, 38, 0, 8, 39, -2, -12, 25, -13, -26, 40, 6, -22, 41, 10, -8, 42, -12, 25, 43, 15, 22
		},
		{
		44, 12, 16, 45, -16, 1, 23, -29, 40, 46, -1, 12, 39, -1, -8, 25, -12, -22, 47, 7, -17, 48, 16, -6, 49, -12, 31, 50, 25, 18
		},
		{
		51, 11, 22, 52, -15, -2, 23, -19, 21, 53, -1, 13, 54, -3, -8, 25, -13, -23, 55, 4, -18, 56, 5, -3, 57, -8, 32
		},
		{
		58, -12, 2, 23, -15, 14, 59, 1, 14, 54, -1, -6, 25, -12, -21, 60, 4, -14, 61, 1, -1, 62, 3, 32, 63, -13, -15
		},
		{
		30, -9, 0, 23, -15, 4, 64, 8, 28, 65, -2, 12, 66, 0, -9, 25, -12, -23, 67, -1, -13, 61, -6, 0, 34, -9, 25
		},
		{
		23, -13, -6, 25, -11, -27, 68, -4, 9, 69, -1, -12, 70, -10, -15, 71, -19, -10, 72, -17, 25, 73, 2, -21, 74, 12, 27
		},
		{
		23, -9, -6, 75, -1, 14, 76, -1, -7, 25, -11, -22, 77, -10, -11, 78, -22, -7, 57, -10, 32, 79, 4, -17, 80, 16, 26
		},
		{
		25, -13, -23, 81, -1, 14, 82, -1, -7, 83, -10, -10, 84, -16, -1, 85, 6, 28, 86, 3, -16, 87, -9, 41
		}
		});
		// Move-right frames largely mirror the move-left list: rows from sheet 3 with x offsets of
		// opposite sign (row 88 at +9 against row 23 at -9).
		animations0[3] = (new int[][]
		{
		{
		88, 9, -2, 89, -1, -7, 90, 10, -21, 91, -3, -12, 92, 1, 3, 93, -2, 14, 94, -5, 32
		},
		{
		95, 8, 0, 88, 15, 6, 96, 0, 11, 97, 0, -9, 90, 11, -23, 98, -3, -16, 95, -3, -1, 99, 7, 24, 100, -14, 25, 101, -19, 39
		},
		{
		102, 14, -6, 88, 18, 13, 103, 0, 8, 104, 2, -12, 90, 13, -26, 105, -6, -22, 106, -10, -8, 107, 12, 25, 108, -15, 22
		},
		{
		109, -12, 16, 110, 16, 1, 88, 29, 40, 111, 1, 12, 104, 1, -8, 90, 12, -22, 112, -7, -17, 113, -16, -6, 114, 12, 31, 115, -25, 18
		},
		{
		116, -11, 22, 117, 15, -2, 88, 19, 21, 118, 1, 13, 119, 3, -8, 90, 13, -23, 105, -4, -18, 120, -5, -3, 121, 8, 32
		},
		{
		122, 12, 2, 88, 15, 14, 123, -1, 14, 119, 1, -6, 90, 12, -21, 124, -4, -14, 125, -1, -1, 126, -3, 32, 127, 13, -15
		},
		{
		128, -16, 35, 129, -6, 23, 95, 9, 0, 88, 15, 4, 130, 2, 12, 131, 0, -9, 90, 12, -23, 132, 1, -13, 125, 6, 0, 99, 9, 25
		},
		{
		88, 13, -6, 90, 12, -27, 133, 4, 9, 134, 1, -12, 135, 9, -15, 136, 18, -11, 137, 17, 25, 138, -2, -21, 139, -12, 27
		},
		{
		88, 9, -6, 140, 1, 14, 141, 1, -7, 90, 11, -22, 142, 10, -11, 143, 22, -7, 121, 10, 32, 144, -4, -17, 145, -16, 26
		},
		{
		90, 13, -23, 146, 1, 14, 147, 1, -7, 148, 10, -10, 149, 16, -1, 150, -6, 28, 151, -3, -16, 152, 9, 41
		}
		});
		// Wrapped so the table has the [anim][state][frame] shape that drawFrame indexes.
		tempAnimations[0] = animations0;
		animations = tempAnimations;
		frameIndex = 0;
		state = 0;
	}

	/**
	 * Reads only state and frameIndex; it changes nothing, so it can be called any number of times
	 * per update.
	 */
	public final void paint(Graphics g)
	{
		// Moves left and right are drawn jumpHeight pixels above baseY; idle and attack are drawn on
		// baseY.
		if(state == 0){
			drawFrame(g, 0, 0, frameIndex, posX, baseY);
		}else if(state == 2){
			drawFrame(g, 0, 2, frameIndex, posX, baseY - jumpHeight);
		}else if(state == 3){
			drawFrame(g, 0, 3, frameIndex, posX, baseY - jumpHeight);
		}else if(state == 1){
			drawFrame(g, 0, 1, frameIndex, posX, baseY);
		}
	}
	
	/**
	 * True only while an attack sits on frame 11 of its 15; update changes frameIndex at most once
	 * per call, so a caller polling each update should see it for at least one call.
	 */
	public final boolean isActionDone(){
		if(state == 1 && frameIndex == 11){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Does not clear leftoverTime or idleTimer, so leftover milliseconds carry into the next
	 * animation.
	 */
	public final void reset()
	{
		state = 0;
		frameIndex = 0;
		posX = GameConfig.centerX;
	}

	public final void startMoveLeft()
	{
		// Moves can start only from idle; a running attack or move is not cut off.
		if (state != 2 && state != 3 && state != 1)
		{
			frameIndex = 0;
			state = 2;
		}
	}

	/**
	 * Same idle-only guard as the move to the left, entering state 3.
	 */
	public final void startMoveRight()
	{
		if (state != 2 && state != 3 && state != 1)
		{
			frameIndex = 0;
			state = 3;
		}
	}
	
	public final void startAttack(){
		// A new attack restarts from frame 0 even during a move, which leaves the airborne
		// state.
		if (state != 1)
		{
			frameIndex = 0;
			state = 1;
		}
	}

	public final void land()
	{
		// Landing ends the moves only; it never cuts an attack short.
		if (state == 2 || state == 3)
		{
			frameIndex = 0;
			state = 0;
		}
	}

	/**
	 * Takes elapsed milliseconds; moves and attacks advance on a 40 ms clock and idle on a 100 ms
	 * clock, each keeping its own remainder.
	 */
	public final void update(long deltaTime)
	{
		// Example: leftoverTime 15 and deltaTime 95 give (95 + 15) / 40 = 2 steps.
		stepCount = (deltaTime + leftoverTime) / 40L;
		// Continuing the example: 15 + 95 - 80 = 30 ms carried over. Only one frame is advanced
		// per call even when stepCount exceeds 1, so a long gap does not skip frames.
		leftoverTime += deltaTime - stepCount * 40L;
		
		// 跳跃和下落是横向移动的，攻击则是原地攻击，过程中无需移动
		if (stepCount > 0L)
		{
			if (state == 2)
			{
				// Clamp at x = 20; with moveSpeed 2, a posX of 21 still steps to 19 before being
				// set to 20 on the next step.
				if (posX > 20)
				{
					posX -= moveSpeed;
				} else
				{
					posX = 20;
				}
				// Move frames loop back to 0 at the end; only land() leaves state 2.
				if (frameIndex < animations[0][2].length - 1)
				{
					frameIndex++;
				} else
				{
					frameIndex = 0;
				}
			} else if (state == 3)
			{
				// Same right-hand clamp at screenWidth - 20 for the move to the right.
				if (posX < GameConfig.screenWidth - 20)
				{
					posX += moveSpeed;
				} else
				{
					posX = GameConfig.screenWidth - 20;
				}
				if (frameIndex < animations[0][3].length - 1)
				{
					frameIndex++;
				} else
				{
					frameIndex = 0;
				}
			}else if(state == 1){
				// After the last of the 15 attack frames, the next step returns to idle at frame 0
				// instead of looping.
				if (frameIndex < animations[0][1].length - 1)
				{
					frameIndex++;
				} else
				{
					frameIndex = 0;
					state = 0;
				}
			}
		}

		// Also runs in the same call that just ended an attack, so idle timing starts at once.
		if(state == 0){
			// 评估Idle播放时长
			stepCount = (deltaTime + idleTimer) / 100L;
			idleTimer += deltaTime - stepCount * 100L;
			if (stepCount > 0L)
			{
				// 默认是0，需要idleTimer来触发加帧
				// 这里是需要一直更新Idle的状态
				if (frameIndex < animations[0][0].length - 1)
				{
					frameIndex++;
				} else
				{
					frameIndex = 0;
				}
			}
		}
	}

	/**
	 * Draws each triplet of the chosen frame in order, so later pieces paint over earlier ones.
	 */
	private void drawFrame(Graphics g, int animIndex, int stateIndex, int frameIndex, int x, int y)
	{
		// The triplet count is the list length over three; for example the 12-value attack frame 3
		// draws four pieces.
		for (int k = 0; k < animations[animIndex][stateIndex][frameIndex].length / 3; k++)
		{
			// The first value of each triplet picks the frameData row, and that row names its
			// sheet.
			int row = animations[animIndex][stateIndex][frameIndex][k*3];
			int sheet = frameData[row][0];
			int x0 = x + animations[animIndex][stateIndex][frameIndex][k*3+1];
			int y0 = y + animations[animIndex][stateIndex][frameIndex][k*3+2];
			// Five-value rows go to GameConfig.drawSprite with the full screen size, the target
			// point and the region's size and source corner.
			if(frameData[row].length == 5){
				GameConfig.drawSprite(g, GameConfig.screenWidth, GameConfig.screenHeight, sheetImages[sheet], x0, y0, frameData[row][3], frameData[row][4], frameData[row][1], frameData[row][2], 1);
			}else if(frameData[row].length == 6){
				// A sixth value from 1 to 5 chooses a rotation or mirror, and the region is
				// centred on (x0, y0) instead.
				if (frameData[row][5] == 1)
					g.drawRegion(sheetImages[sheet], frameData[row][1], frameData[row][2], frameData[row][3], frameData[row][4], Sprite.TRANS_ROT270, x0, y0, Graphics.HCENTER | Graphics.VCENTER);
	            else if (frameData[row][5] == 2)
	            	g.drawRegion(sheetImages[sheet], frameData[row][1], frameData[row][2], frameData[row][3], frameData[row][4], Sprite.TRANS_ROT180, x0, y0, Graphics.HCENTER | Graphics.VCENTER);
	        	else if (frameData[row][5] == 3)
	        		g.drawRegion(sheetImages[sheet], frameData[row][1], frameData[row][2], frameData[row][3], frameData[row][4], Sprite.TRANS_ROT90, x0, y0, Graphics.HCENTER | Graphics.VCENTER);
	            else if (frameData[row][5] == 4)
	            	g.drawRegion(sheetImages[sheet], frameData[row][1], frameData[row][2], frameData[row][3], frameData[row][4], Sprite.TRANS_MIRROR, x0, y0, Graphics.HCENTER | Graphics.VCENTER);
	            else if (frameData[row][5] == 5)
	            	g.drawRegion(sheetImages[sheet], frameData[row][1], frameData[row][2], frameData[row][3], frameData[row][4], Sprite.TRANS_MIRROR_ROT180, x0, y0, Graphics.HCENTER | Graphics.VCENTER);
			}else{
				// Any other row length only prints a message and draws nothing for that piece; the
				// loop continues with the next triplet.
				System.out.println("Image id wrong!");
			}
		}
	}

}
