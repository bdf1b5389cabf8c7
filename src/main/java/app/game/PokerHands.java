/*
 * Groups integer codes for stages, phases, modes and levels in separate hundred ranges, and pairs
 * hand names with payouts by index, so FULL HOUSE at index 3 goes with 8.
 */
package app.game;

public class PokerHands {

	public static int 
		stageOne = 300,
		stageTwo = 301,
		stageThree = 302,
		stageFour = 303;
	
	public static int 
		phaseOne = 100, 
		phaseTwo = 101,
		phaseThree = 102,
		phaseFour = 103;

	public static int 
		modeOne = 200,
		modeTwo = 201, 
		modeThree = 202;

	public static int 
		levelOne = 400, 
		levelTwo = 401, 
		levelThree = 402;

	public static String[] handNames = {
		"ROYAL FLUSH", "STR. FLUSH", "4 OF A KIND", "FULL HOUSE",
		"FLUSH", "STRAIGHT", "THREE OF A KIND", "TWO PAIR", "JACKS OR BETTER"
	};

	public static int[] handPayouts = { 800, 50, 25, 8, 6, 4, 3, 2, 1 };
	
}
