/*
 * Holds the fixed push-notification texts for a crossword game as public static constants, with no
 * methods and no instance state. Each category is stored twice. One form is a six-element String
 * array laid out header, body, header, body, header, body for the afternoon, evening and
 * late-evening slots. The other is six separate HEADER and BODY constants that repeat the same
 * texts slot for slot. In the arrays, the header for slot n sits at index 2n and its body at 2n+1,
 * so late evening (slot 2) reads elements 4 and 5. The two forms are independent literals, so
 * editing one leaves the other unchanged.
 */
package in.mellavo.Notification;

public class NotificationStrings {

	// Daily Puzzle Unlocked, but not viewed
	public static final String[] DP_UNLOCKED_NOT_VIEWED_NOTIF = { 
			"Your first-ever Daily Puzzle is here!\uD83E\uDD73",
			"Get solving now!",
			"Daily Puzzle unlocked- but what's special about it?\uD83E\uDD14",
			"Play and find out!",
			"Your first-ever Daily Puzzle will vanish soon!\u231B",
			"Check it out before time runs out!",
	};
	
	// Daily Puzzle Unlocked, but not viewed + has today clue
	public static final String[] DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF = { 
			"%%s%%",
			"Solve today's Daily Puzzle for the answer!",
			"Don't tell anyone we told you this...\uD83E\uDD2B",
			"The Daily Puzzle is vanishing soon! Here's your chance!",
			"Sneak peek into today's Daily Puzzle...\uD83E\uDD2B",
			"%%s%%",
	};
	
	// Daily Puzzle viewed but not completed
	public static final String[] DP_VIEWED_NOT_COMPLETED_NOTIF = { 
			"Daily Puzzle is waiting for you!\uD83D\uDE42",
			"Don't let it down! Click to complete the Daily Puzzle now!",
			"Don't leave the puzzle hanging!\uD83D\uDE43",
			"Finish your Daily Puzzle now! ",
			"Puzzle it up before it's too late!\u23F2\uFE0F",
			"Little time left to complete today's Daily Puzzle! Play now!",
	};
	
	// DBC Not Rewarded
	public static final String[] DBC_NOT_REWARDED_NOTIF = { 
			"Reward alert!!!\uD83E\uDD73",
			"Hey wordsmith, come get your dose of daily rewards!",
			"Don't miss out!\u2728",
			"Your daily reward is here!",
			"Daily reward is close to expiring!\u231B",
			"Claim it before you hit the bed!",
	};
	
	// DBC Maintain streak 
	public static final String[] DBC_MAINTAIN_STREAK_NOTIF = { 
			"Have you forgotten us?\uD83D\uDE14",
			"We've got puzzles to solve and streaks to maintain.\uD83D\uDE0D",
			"Your gifts are getting better!\uD83D\uDE0D",
			"Come back and claim your Day 3 reward!",
			"Today's gift is expiring soon!\u231B\uFE0F",
			"Claim your Day 3 gift before it vanishes!",
	};	
	
	// DBC Missed for a day
	public static final String[] DBC_STREAK_MISSED_NOTIF = { 
			"Uh-Oh! You missed a day...\uD83D\uDE36",
			"No need to fret, just get back in the game now!\uD83D\uDCAA",
			"Streak lost :(",
			"Worry not, explorer! Come back now and build that old streak again!\uD83D\uDCAA",
			"Don't miss your streak again!\uD83D\uDCAA\uFE0F",
			"Play some crosswords and build back the streak you lost!",
	};	
	
	
	// Daily Goals Streak Reward
	public static final String[] DG_STREAK_REWARD_NOTIF = { 
			"Rewards Expiring :(",
			"Your Daily Goals reward are waiting for you!",
			"Cha-ching!\uD83D\uDCB0",
			"You have unclaimed rewards.",
			"Time to cash in!\uD83D\uDCB0",
			"Claim your rewards to end your day on a good note!",
	};	
	
	// Daily Goals streak maintain goal notif
	public static final String[] DG_MAINTAIN_STREAK_NOTIF = { 
			"You're on a roll!\uD83E\uDD73",
			"Continue slaying your daily goals!",
			"You're on your way to becoming a streak legend!\uD83E\uDD29",
			"Complete your Daily Goals now!",
			"Don't miss out on your streak!\uD83D\uDD25",
			"Complete the Daily Goals for today and save your streak!",
	};	
	
	
	// Daily Goals unclaimed goals notif
	public static final String[] DG_UNCLAIMED_GOALS_NOTIF = { 
			"Did you know?",
			"You have unclaimed rewards waiting for you!\uD83C\uDF81\uD83D\uDE0D",
			"Rewards at your doorstep! \uD83C\uDF81",
			"You accomplished a Daily Goal, explorer! Claim the rewards before they vanish!",
			"Don't forget your reward!\uD83C\uDF81\uFE0F",
			"Your Daily Goals reward for today will vanish soon! Don't miss out!",
	};	
	
	
	// jigsaw - final step i.e. near completion reminder notifications
	public static final String[] JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF = { 
			"Your Jigsaw is aching to be solved!\uD83E\uDDE9",
			"Don't keep it waiting!",
			"The picture is starting to take shape!\uD83D\uDDBC\uFE0F",
			"Don't miss out on completing your Jigsaw! Fascinating surprise awaits at the end!",
			"Don't stop now!\uD83D\uDCAA",
			"You're very close to completing the Jigsaw puzzle.\uD83D\uDDBC\uFE0F",
	};
	
	// jigsaw - near end reminder notifications
	public static final String[] JIGSAW_NEAR_END_REMINDER_NOTIF = { 
			"Don't give up now!\uD83D\uDCAA",
			"Your Jigsaw image is close to be revealed!\uD83D\uDDBC\uFE0F Find out what it is now!",
			"The pieces are calling your name...\uD83E\uDDE9",
			"Come back and finish your Jigsaw puzzle!",
			"The night is young, but your Jigsaw is getting old!\uD83E\uDDE9",
			"Come back and complete it.",
	};
	
	// jigsaw - half time reminder notifications
	public static final String[] JIGSAW_HALF_TIME_REMINDER_NOTIF = { 
			"The fun isn't over yet!\uD83E\uDD73",
			"You've started on your Jigsaw already. Can you collect all the pieces?",
			"You're on your way to being a puzzle master!",
			"Only a few puzzles to go for your Jigsaw image to unveil!\uD83D\uDDBC\uFE0F",
			"Your Jigsaw progress is looking great!\uD83D\uDE0D",
			"Find the remaining tiles and reveal the surprise image!\uD83D\uDDBC\uFE0F",
	};	
	
	
	// jigsaw - general reminder notifications
	public static final String[] JIGSAW_REMINDER_NOTIF = { 
			"Jigsaw pieces on the run!\uD83E\uDDE9",
			"Come back and catch them all!",
			"Jigsaw is feeling neglected... :(\uFE0F",
			"Come back and show some love!",
			"How about some art before bed?\uD83D\uDE0D\uFE0F",
			"Get back to solving that beautiful Jigsaw picture!\uD83D\uDDBC\uFE0F",
	};

	// Country midway all stages
	public static final String[] COUNTRY_MIDWAY_NOTIF = { 
			"Come back, explorer!",
			"We are waiting for you with open crossword grids.\uD83E\uDD17",
			"Grow with the flow!\uD83D\uDEA2",
			"Continue your ongoing tour!",
			"The journey is as important as the destination...\uD83D\uDEE3\uFE0F",
			"Keep playing these crosswords and learn along the way!",
	};

	// Country last node all stages
	public static final String[] COUNTRY_LAST_NODE_NOTIF = { 
			"You're on a roll!\uD83D\uDD25",
			"Solve one more crossword and win the grand country complete reward!",
			"Too close to turn back now!",
			"Gratifying reward awaits in just one puzzle!\uD83C\uDF81",
			"Get your word game on, and win big! \uD83D\uDD25\uFE0F",
			"Country complete reward awaits after just one crossword!\uFE0F",
	};

	// Piggy bank min threshold met
	public static final String[] PIGGY_MIN_THRESHOLD_NOTIF = { 
			"Oink! Oink!\uD83D\uDC37",
			"The piggy bank is now available for purchase! Get bonus coins in style!",
			"It's time to go hog wild!",
			"Purchase your piggy bank today for a great deal!\uD83D\uDCB0",
			"Get ready to pig out... on savings!\uD83D\uDCB0",
			"Buy your Piggy Bank today.\uFE0F",
	};
	
	// Piggy Bank Near Full stages
	public static final String[] PIGGY_NEAR_FULL_NOTIF = { 
			"Get ready for big savings!\uD83E\uDD11",
			"Your Piggy bank is going to be full very soon! ",
			"Excitement alert!!!\uD83E\uDD11",
			"Your Piggy is going to be fully full, very soon! ",
			"Your piggy bank is getting close to full!\uD83E\uDD11\uFE0F",
			"Keep collecting those bonus coins!",
	};
	
	// Piggy bank filled to brim
	public static final String[] PIGGY_FULL_FILLED_NOTIF = { 
			"Ready to save big?\uD83E\uDD11",
			"Piggy bank now up for grabs!",
			"Woo-hoo!",
			"Your piggy bank is stuffed and ready to be bought!\uD83D\uDCB0",
			"Piggy no longer hungry!",
			"Piggy has started to overflow with coins! Buy it now for a great deal!\uD83D\uDCB0\uFE0F",
	};
	
	
	// Lightning mode near unlock due
	public static final String[] LM_NEAR_UNLOCK_NOTIF = { 
			"Lightning strikes in the next puzzle!\u26A1",
			"Zip-Zap through your crosswords now!",
			"Something awaits you in the next puzzle...",
			"It's the brand new Lightning Mode!\u26A1 Play now to unlock it...",
			"Get charged up!",
			"Lightning Mode is about to strike in the next puzzle!\u26A1",
	};
	
	// Player not unlocked Lightning mode
	public static final String[] LM_LOCKED_NOTIF = { 
			"Lightning mode unlocks soon!\u26A1",
			"Enjoy the lightning fast experience in just a few puzzles!",
			"A few puzzles to go...",
			"and then lightning will strike!\u26A1 Play to unlock the mode now.",
			"The anticipation is electric!",
			"Lightning Mode unlocks in just a few puzzles!\u26A1",
	};
	
	// Player has unlocked Leaderboard
	public static final String[] LB_UNLOCKED_NOTIF = { 
			"Leaderboard unlocked!\uD83E\uDD73",
			"See where you stand in the race! ",
			"Did you know the leaderboard just updated?\uD83D\uDE2E",
			"Time to see how you stack up against the best of the best!",
			"Time to compete!\uD83D\uDD58",
			"You can see your ranking on the Leaderboard now!",
	};
	
	// Leaderboard live notification
	public static final String[] LB_LIVE_NOTIF = { 
			"Can you handle the heat?\uD83D\uDCAA",
			"Check out the leaderboard to see if you're on fire!",
			"Hey there! Feeling competitive today?\uD83D\uDCAA",
			"Check out your rank on the leaderboard!",
			"Don't be left in the dust!\uD83D\uDCAA",
			"Climb the leaderboard now and claim those rewards!",
	};

	// Leaderboard at half-time notification
	public static final String[] LB_HALF_TIME_NOTIF = { 
			"Do you want to be the best?\uD83D\uDCAA",
			"Check out the leaderboard and find out where you stand!",
			"Grab those high ranks!\uD83D\uDCAA",
			"Check out the leaderboard now and show your opponents real competition!",
			"End of day standings are here!",
			"Check out how you're performing on the leaderboard!\uD83D\uDCAA",
	};
	
	// Leaderboard near end notification
	public static final String[] LB_NEAR_END_NOTIF = { 
			"Don't let the competition pass you by!",
			"Check out the leaderboard and show them who's boss.\uD83D\uDCAA",
			"Feeling curious about who's the best?\uD83D\uDE0B",
			"Check out the leaderboard to see who's been dominating the game lately!",
			"Time to burn that midnight oil!\uD83D\uDD25",
			"Make your way to the top of the leaderboard before event ends!",
	};
	
	// Lapsers
	public static final String[] LAPSER_NOTIF = { 
			"Missing you like a missing crossword clue!\uD83D\uDE09",
			"Come back and solve some puzzles!",
			"Don't be a stranger!\uD83D\uDC9B",
			"Come back to the crossword and show those puzzles who's boss!\uD83D\uDE0E",
			"We're ready when you are!\uD83D\uDE0E",
			"Come back to the crossword and let's finish what we started!",
	};
	
	// Common claim quest
	public static final String[] QUEST_CLAIM_NOTIF = { 
			"Reward waiting in the Quest Center!",
			"Tap to claim now!\uD83C\uDF81",
			"Claim your rewards!\uD83C\uDF81",
			"Go to the Quest Center and discover exciting rewards waiting for you.",
			"Something rewarding to end the day!\uD83C\uDF81",
			"Open Quest Center and claim your rewards!",
	};
	
	// Common quest near complete
	public static final String[] QUEST_NEAR_COMPLETION_NOTIF = { 
			"Prove your worth and complete the quest!",
			"The reward will be the cherry on top of your victory.\uD83C\uDF81",
			"We can practically taste the rewards!\uD83E\uDD11",
			"Complete the quest now and seize them all!",
			"Don't let the late hour get you down!",
			"Only a few puzzles stand between you and quest reward!\uD83E\uDD11",
	};
	
	// Common quest in progress
	public static final String[] QUEST_IN_PROGRESS_NOTIF = { 
			"Complete the quest and become a legend!",
			"The rewards are worth it, we promise!\uD83C\uDF81",
			"Stop procrastinating and complete the quest!",
			"The rewards won't claim themselves, you know?\uD83C\uDF81",
			"Stop scrolling and start playing!",
			"Complete the quest and win rewards before you hit the bed!\uD83C\uDF81",
	};
	
	// Frenzy info
	public static final String[] CH_FRENZY_NOTIF = { 
			"Did you know?",
			"When you solve some clues correctly, Frenzy burst will reveal extra letters!\u2728",
			"Helping you solve crosswords in record time!\u2728",
			"Start on a crossword and watch as Frenzy reveals extra letters for you!",
			"No need to count sheep!",
			"Start on a crossword and let Frenzy make the journey easy for you!\u2728",
	};
	
	// Answer reveal info
	public static final String[] CH_ANSWER_NOTIF = { 
			"We're here to help, explorer!\uD83E\uDD17",
			"The word %%s%% is there in the current puzzle!",
			"Can't crack the clue? We got you!\uD83E\uDD70",
			"Try putting the word %%s%% in the current puzzle!",
			"Don't give up on the crossword yet!\uD83E\uDD17",
			"Try entering the word %%s%% and everything might get easier!",
	};
	
	// Hint info
	public static final String[] CH_HINT_NOTIF = { 
			"Stuck on a crossword?\uD83E\uDD14",
			"Don't worry! You can use \"Show Word\" hint and get back in the game!",
			"Don't give up just yet!",
			"You can use a hint to reveal letters, and conquer this crossword in no time.\uD83D\uDC4C",
			"Don't let a tough word get you down!",
			"Take advantage of the hints and reveal some letters for yourself!",
	};

	
	// Weekly Fest D5 notifications
	public static final String[] WF_D5_NOTIF = { 
			"Weekly Fest started! \uD83D\uDE0D",
			"Time to add some adventure to your gaming!",
			"Weekly Fest has begun! \uD83D\uDE0D",
			"Don't get left behind on all the fun!",
			"Lights off, brains on!",
			"Weekly Fest has started! It's time to shine in the crossword night",
	};
	
	// Weekly Fest D4 notifications - No milestone 
	public static final String[] WF_D4_NO_MILESTONE_NOTIF = { 
			"Souvenirs are waiting! \uD83D\uDE0D",
			"Your journey ahead is filled with Weekly Fest souvenirs! Play now to collect more!",
			"Ready to crush it?",
			"Your first milestone is waiting in the Weekly Fest \u2013 let's solve!",
			"Starting out? No worries! \uD83E\uDD70",
			"Your first Weekly Fest milestone is around the corner \u2013 let's solve and shine!",
	};
	

	// Weekly Fest D4 notifications - Atleast 1 milestone crossed
	public static final String[] WF_D4_ANY_MILESTONE_NOTIF = { 
			"Calling all Puzzle Masters!",
			"Four days to ace the Weekly Fest challenge! Don't get left behind!",
			"Tick-tock, Puzzle Pro!",
			"Four days to dominate the Weekly Fest!",
			"Hey, Nighttime Genius! \u2B50",
			"You've got four nights to shine in the Weekly Fest!",
	};
	
	
	// Weekly Fest D3 notifications - No milestone 
	public static final String[] WF_D3_NO_MILESTONE_NOTIF = { 
			"Ready to shine? \uD83C\uDF1E",
			"Your first milestone is a puzzle away \u2013 let's get cracking!",
			"Weekly Fest is ON! \uD83C\uDFC5",
			"Keep playing and chase the glory!",
			"Crossword Pro, your first milestone awaits!\uD83D\uDE80",
			"Let's kick-start this Weekly Fest adventure together!",
	};
	
	// Weekly Fest D3 notifications - Atleast 1 milestone crossed
	public static final String[] WF_D3_ANY_MILESTONE_NOTIF = { 
			"Kudos! You've aced a milestone! \uD83C\uDF1F",
			"Continue on your Weekly Fest journey for more milestones and epic rewards!",
			"Milestone reached, keep going! \uD83C\uDFAF",
			"Keep the crossword fun going during the Weekly Fest!",
			"You've conquered a milestone under the stars! \uD83C\uDF19",
			"Keep progressing in the Weekly Fest for dreamy rewards!",
	};
	
	// Weekly Fest D2 notifications - First milestone crossed
	public static final String[] WF_D2_FIRST_MILESTONE_NOTIF = { 
			"Great going, explorer!",
			"You have completed one milestone in the Weekly Fest! Keep it up!",
			"You completed one milestone! \uD83C\uDFAF",
			"Come back now and continue your journey in the Weekly Fest!",
			"End your day with a bang! \u2B50",
			"Unlock mind-boggling facts by continuing your Weekly Fest journey!",
	};
	
	// Weekly Fest D2 notifications - Second milestone
	public static final String[] WF_D2_SECOND_MILESTONE_NOTIF = { 
			"Don't forget your souvenirs! \uD83D\uDE0D",
			"Grow your collection, and enjoy awesome facts on the way!",
			"We saved your progress!",
			"2 milestones reached. 1 more to go! Join the Weekly Fest now!",
			"You're on fire, Puzzle Whiz! ",
			"2 milestones cleared in the Weekly Fest! Keep shining bright!",
	};
	
	// Weekly Fest D2 notifications - Third milestone - All milestones completed
	public static final String[] WF_D2_LAST_MILESTONE_NOTIF = { 
			"All milestones cleared! \uD83D\uDE80",
			"You're oh-so-close to claiming the Weekly Fest reward!",
			"Every milestone achieved! \uD83E\uDDE9",
			"Weekly Fest grand reward is waiting for your final touch!",
			"Hats off to you!\uD83C\uDFA9",
			"Every milestone nailed! Weekly Fest reward is almost yours!",
	};
	
	// Weekly Fest D1 notifications - First milestone crossed
	public static final String[] WF_D1_FIRST_MILESTONE_NOTIF = { 
			"One step closer! \uD83D\uDCAA",
			"You've reached a milestone in the Weekly Fest! Can you get them all before the day ends?",
			"One day to go!  \uD83C\uDFAF",
			"You reached a Weekly Fest milestone! Keep those answers flowing before the Fest expires!",
			"Only one day left!",
			"You've reached a Weekly Fest milestone! Only one day left to claim them all!",
	};
	
	// Weekly Fest D1 notifications - Second milestone crossed
	public static final String[] WF_D1_SECOND_MILESTONE_NOTIF = { 
			"One more step, and then victory!",
			"Complete the Weekly Fest before it expires!",
			"We see victory on the horizon!",
			"You've crossed 2 Weekly Fest milestones! Only one more to go for victory!",
			"2 checkpoints crossed! Only 1 to go! \uD83D\uDE80",
			"Finish the Weekly Fest before it expires!",
	};
	
	// Weekly Fest D1 notifications - Third milestone - All milestones completed
	public static final String[] WF_D1_LAST_MILESTONE_NOTIF = { 
			"You've conquered all milestones in the Weekly Fest! \uD83C\uDFAF",
			"The ultimate prize is just a few clues away! Don't let it expire!",
			"You've completed all milestones! \uD83C\uDFAF",
			"Complete the Weekly Fest now and don't let your efforts go to waste!",
			"Weekly Fest ends today!",
			"You only have a few puzzles remaining! Solve them now!",
	};
	
	// Daily Puzzle near complete streak
	public static final String[] DP_STREAK_NEAR_COMPLETE_NOTIF = { 
			"Don't lose your streak!\u2705\u2705\u2705",
			"Today's Daily Puzzle is here! Solve it now to keep your streak going!",
			"Don't lose your streak!\u2705\u2705\u2705",
			"Today's Daily Puzzle is here! Solve it now to keep your streak going!",
			"Last chance to save your streak!\u26A0\ufe0f",
			"Today's Daily Puzzle will vanish soon! Solve it now to maintain your streak!",
	};
	
	// Daily Puzzle streak reward on last puzzle
	public static final String[] DP_STREAK_LAST_PUZZLE_NOTIF = { 
			"Streak reward awaits!\uD83C\uDF81",
			"Solve today's Daily Puzzle and win an awesome reward for your 7-day streak!",
			"Streak reward awaits!\uD83C\uDF81",
			"Solve today's Daily Puzzle and win an awesome reward for your 7-day streak!",
			"Last chance to claim your reward!\uD83C\uDF81",
			"Daily Puzzle will vanish soon! Solve it now and grab an awesome streak reward!",
	};
	
	// Default notification for all slots
	public static final String[] DEFAULT_NOTIF = { 
			"Attention crossword enthusiasts!",
			"We've got a fresh batch of crosswords ready for you to solve!\uD83E\uDD29",
			"Attention crossword enthusiasts!",
			"We've got a fresh batch of crosswords ready for you to solve!\uD83E\uDD29",
			"Attention crossword enthusiasts!",
			"We've got a fresh batch of crosswords ready for you to solve!\uD83E\uDD29",
	};
		
	/**
	 * Same text as DEFAULT_NOTIF elements 0, 2 and 4. That array repeats this one pair three
	 * times, so every slot index gives this header, unlike the other arrays, whose slots differ.
	 */
	public static final String DEFAULT_NOTIF_HEADER = "Attention crossword enthusiasts!";
	/**
	 * Matches DEFAULT_NOTIF[1], [3] and [5]. The closing escape pair is a UTF-16 surrogate pair
	 * that forms one character, so length() counts it as 2 while codePointCount counts it as 1.
	 */
	public static final String DEFAULT_NOTIF_BODY = "We've got a fresh batch of crosswords ready for you to solve!\uD83E\uDD29";
	
	
	// Frenzy info notif
	public static final String CH_FRENZY_NOTIF_AFTERNOON_SLOT_HEADER = "Did you know?";
	/**
	 * Afternoon pair, mirroring CH_FRENZY_NOTIF[0] and [1]. Its header, "Did you know?" (13
	 * chars), is also the DG_UNCLAIMED_GOALS afternoon header, so a header alone does not tell
	 * which category produced it.
	 */
	public static final String CH_FRENZY_NOTIF_AFTERNOON_SLOT_BODY = "When you solve some clues correctly, Frenzy burst will reveal extra letters!\u2728";

	public static final String CH_FRENZY_NOTIF_EVENING_SLOT_HEADER = "Helping you solve crosswords in record time!\u2728";
	/**
	 * Equal to CH_FRENZY_NOTIF[3]; plain ASCII, so length() and the number of visible characters
	 * agree.
	 */
	public static final String CH_FRENZY_NOTIF_EVENING_SLOT_BODY = "Start on a crossword and watch as Frenzy reveals extra letters for you!";
	
	/**
	 * Late evening is slot 2: this header is CH_FRENZY_NOTIF[4] and the next body is [5].
	 */
	public static final String CH_FRENZY_NOTIF_LATE_EVENING_SLOT_HEADER = "No need to count sheep!";
	/**
	 * Ends in a single BMP escape, so cutting this string at any char index cannot split a
	 * character.
	 */
	public static final String CH_FRENZY_NOTIF_LATE_EVENING_SLOT_BODY = "Start on a crossword and let Frenzy make the journey easy for you!\u2728";
	
	// Answer reveal notif
	public static final String CH_ANSWER_NOTIF_AFTERNOON_SLOT_HEADER = "We're here to help, explorer!\uD83E\uDD17";
	/**
	 * Holds the literal marker %%s%%, as do the other two CH_ANSWER bodies. In java.util.Formatter
	 * %% is an escaped percent, so String.format on this text would print "%s%" and insert
	 * nothing. Filling it means replacing the five-character marker as plain text.
	 */
	public static final String CH_ANSWER_NOTIF_AFTERNOON_SLOT_BODY = "The word %%s%% is there in the current puzzle!";

	/**
	 * Equals CH_ANSWER_NOTIF[2]. No header of this category has a marker, so only the bodies take
	 * a substituted word.
	 */
	public static final String CH_ANSWER_NOTIF_EVENING_SLOT_HEADER = "Can't crack the clue? We got you!\uD83E\uDD70";
	/**
	 * The marker sits mid-sentence between two spaces. A replacement word is placed exactly there,
	 * with no spacing added or removed.
	 */
	public static final String CH_ANSWER_NOTIF_EVENING_SLOT_BODY = "Try putting the word %%s%% in the current puzzle!";
	
	/**
	 * Header for index 4 of CH_ANSWER_NOTIF; ends in a surrogate pair, so length() counts 2 for
	 * its last visible character.
	 */
	public static final String CH_ANSWER_NOTIF_LATE_EVENING_SLOT_HEADER = "Don't give up on the crossword yet!\uD83E\uDD17";
	/**
	 * Equal to CH_ANSWER_NOTIF[5]. Keeping the marker text identical in both forms lets the same
	 * replacement fill either one.
	 */
	public static final String CH_ANSWER_NOTIF_LATE_EVENING_SLOT_BODY = "Try entering the word %%s%% and everything might get easier!";
	
	// Hint notif
	public static final String CH_HINT_NOTIF_AFTERNOON_SLOT_HEADER = "Stuck on a crossword?\uD83E\uDD14";
	/**
	 * The backslash-escaped quotes around Show Word compile to plain double-quote characters in
	 * the value. A sender that writes this text into JSON would need to escape them again.
	 */
	public static final String CH_HINT_NOTIF_AFTERNOON_SLOT_BODY = "Don't worry! You can use \"Show Word\" hint and get back in the game!";

	/**
	 * Evening header, CH_HINT_NOTIF[2]; ASCII only, 23 chars.
	 */
	public static final String CH_HINT_NOTIF_EVENING_SLOT_HEADER = "Don't give up just yet!";
	/**
	 * Ends in a surrogate pair. Truncating this body by char index at length()-1 would leave half
	 * of a character.
	 */
	public static final String CH_HINT_NOTIF_EVENING_SLOT_BODY = "You can use a hint to reveal letters, and conquer this crossword in no time.\uD83D\uDC4C";
	
	/**
	 * Late-evening header, CH_HINT_NOTIF[4].
	 */
	public static final String CH_HINT_NOTIF_LATE_EVENING_SLOT_HEADER = "Don't let a tough word get you down!";
	/**
	 * Pairs with the header above as CH_HINT_NOTIF[5]; plain ASCII throughout.
	 */
	public static final String CH_HINT_NOTIF_LATE_EVENING_SLOT_BODY = "Take advantage of the hints and reveal some letters for yourself!";
	
	// Quest Claim Notif at afternoon, evening and late-evening
	public static final String QUEST_CLAIM_NOTIF_AFTERNOON_SLOT_HEADER = "Reward waiting in the Quest Center!";
	/**
	 * Afternoon body, QUEST_CLAIM_NOTIF[1]. Worked length: "Tap to claim now!" is 17 chars plus a
	 * 2-char surrogate pair, so length() returns 19.
	 */
	public static final String QUEST_CLAIM_NOTIF_AFTERNOON_SLOT_BODY = "Tap to claim now!\uD83C\uDF81";

	/**
	 * Evening header, QUEST_CLAIM_NOTIF[2]: 19 visible chars plus a surrogate pair gives length()
	 * 21.
	 */
	public static final String QUEST_CLAIM_NOTIF_EVENING_SLOT_HEADER = "Claim your rewards!\uD83C\uDF81";
	/**
	 * Evening body, index 3 of the array; ASCII only.
	 */
	public static final String QUEST_CLAIM_NOTIF_EVENING_SLOT_BODY = "Go to the Quest Center and discover exciting rewards waiting for you.";
	
	/**
	 * Late-evening header at index 4; it carries the same gift escape pair as the afternoon body.
	 */
	public static final String QUEST_CLAIM_NOTIF_LATE_EVENING_SLOT_HEADER = "Something rewarding to end the day!\uD83C\uDF81";
	/**
	 * Index 5, the final element of QUEST_CLAIM_NOTIF.
	 */
	public static final String QUEST_CLAIM_NOTIF_LATE_EVENING_SLOT_BODY = "Open Quest Center and claim your rewards!";

	
	// Quest Near complete to complete notif - afternoon, evening and late-evening
	public static final String QUEST_NEAR_COMPLETION_NOTIF_AFTERNOON_SLOT_HEADER = "Prove your worth and complete the quest!";
	/**
	 * Afternoon body, QUEST_NEAR_COMPLETION_NOTIF[1]; the only non-ASCII part is the closing
	 * surrogate pair.
	 */
	public static final String QUEST_NEAR_COMPLETION_NOTIF_AFTERNOON_SLOT_BODY = "The reward will be the cherry on top of your victory.\uD83C\uDF81";

	/**
	 * Evening header at index 2 of QUEST_NEAR_COMPLETION_NOTIF.
	 */
	public static final String QUEST_NEAR_COMPLETION_NOTIF_EVENING_SLOT_HEADER = "We can practically taste the rewards!\uD83E\uDD11";
	/**
	 * Evening body at index 3.
	 */
	public static final String QUEST_NEAR_COMPLETION_NOTIF_EVENING_SLOT_BODY = "Complete the quest now and seize them all!";
	
	/**
	 * Late-evening header at index 4; ASCII only.
	 */
	public static final String QUEST_NEAR_COMPLETION_NOTIF_LATE_EVENING_SLOT_HEADER = "Don't let the late hour get you down!";
	/**
	 * Late-evening body at index 5. It reuses the escape pair from the evening header, so both
	 * late texts share that character.
	 */
	public static final String QUEST_NEAR_COMPLETION_NOTIF_LATE_EVENING_SLOT_BODY = "Only a few puzzles stand between you and quest reward!\uD83E\uDD11";

	
	// Quest in progress but not completed - afternoon, evening and late-evening
	public static final String QUEST_IN_PROGRESS_NOTIF_AFTERNOON_SLOT_HEADER = "Complete the quest and become a legend!";
	/**
	 * Afternoon body, QUEST_IN_PROGRESS_NOTIF[1].
	 */
	public static final String QUEST_IN_PROGRESS_NOTIF_AFTERNOON_SLOT_BODY = "The rewards are worth it, we promise!\uD83C\uDF81";

	/**
	 * Evening header at index 2; plain ASCII.
	 */
	public static final String QUEST_IN_PROGRESS_NOTIF_EVENING_SLOT_HEADER = "Stop procrastinating and complete the quest!";
	/**
	 * Evening body at index 3, ending in the same surrogate pair as the afternoon body.
	 */
	public static final String QUEST_IN_PROGRESS_NOTIF_EVENING_SLOT_BODY = "The rewards won't claim themselves, you know?\uD83C\uDF81";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String QUEST_IN_PROGRESS_NOTIF_LATE_EVENING_SLOT_HEADER = "Stop scrolling and start playing!";
	/**
	 * Late-evening body at index 5; three of this category's six texts end with the same escape
	 * pair.
	 */
	public static final String QUEST_IN_PROGRESS_NOTIF_LATE_EVENING_SLOT_BODY = "Complete the quest and win rewards before you hit the bed!\uD83C\uDF81";
	
	// leaderboard unlocked
	public static final String LB_UNLOCKED_NOTIF_AFTERNOON_SLOT_HEADER = "Leaderboard unlocked!\uD83E\uDD73";
	/**
	 * The trailing space is part of the value, here and in LB_UNLOCKED_NOTIF[1]. Trimming one form
	 * but not the other makes the two strings unequal.
	 */
	public static final String LB_UNLOCKED_NOTIF_AFTERNOON_SLOT_BODY = "See where you stand in the race! ";

	/**
	 * Evening header at LB_UNLOCKED_NOTIF[2].
	 */
	public static final String LB_UNLOCKED_NOTIF_EVENING_SLOT_HEADER = "Did you know the leaderboard just updated?\uD83D\uDE2E";
	/**
	 * Evening body at index 3; ASCII only.
	 */
	public static final String LB_UNLOCKED_NOTIF_EVENING_SLOT_BODY = "Time to see how you stack up against the best of the best!";

	/**
	 * Late-evening header at index 4. "Time to compete!" is 16 chars plus a surrogate pair, so
	 * length() returns 18.
	 */
	public static final String LB_UNLOCKED_NOTIF_LATE_EVENING_SLOT_HEADER = "Time to compete!\uD83D\uDD58";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String LB_UNLOCKED_NOTIF_LATE_EVENING_SLOT_BODY = "You can see your ranking on the Leaderboard now!";
	
	// leaderboard live
	public static final String LB_LIVE_NOTIF_AFTERNOON_SLOT_HEADER = "Can you handle the heat?\uD83D\uDCAA";
	/**
	 * Afternoon body, LB_LIVE_NOTIF[1].
	 */
	public static final String LB_LIVE_NOTIF_AFTERNOON_SLOT_BODY = "Check out the leaderboard to see if you're on fire!";

	/**
	 * Evening header at index 2. It ends with the same escape pair as the afternoon header, and
	 * the late-evening header does too.
	 */
	public static final String LB_LIVE_NOTIF_EVENING_SLOT_HEADER = "Hey there! Feeling competitive today?\uD83D\uDCAA";
	/**
	 * Evening body at index 3.
	 */
	public static final String LB_LIVE_NOTIF_EVENING_SLOT_BODY = "Check out your rank on the leaderboard!";

	/**
	 * Late-evening header at index 4.
	 */
	public static final String LB_LIVE_NOTIF_LATE_EVENING_SLOT_HEADER = "Don't be left in the dust!\uD83D\uDCAA";
	/**
	 * Late-evening body at index 5; plain ASCII.
	 */
	public static final String LB_LIVE_NOTIF_LATE_EVENING_SLOT_BODY = "Climb the leaderboard now and claim those rewards!";
	
	// leaderboard at half-time
	public static final String LB_HALF_TIME_NOTIF_AFTERNOON_SLOT_HEADER = "Do you want to be the best?\uD83D\uDCAA";
	/**
	 * Afternoon body, LB_HALF_TIME_NOTIF[1].
	 */
	public static final String LB_HALF_TIME_NOTIF_AFTERNOON_SLOT_BODY = "Check out the leaderboard and find out where you stand!";

	/**
	 * Evening header at index 2.
	 */
	public static final String LB_HALF_TIME_NOTIF_EVENING_SLOT_HEADER = "Grab those high ranks!\uD83D\uDCAA";
	/**
	 * Evening body at index 3.
	 */
	public static final String LB_HALF_TIME_NOTIF_EVENING_SLOT_BODY = "Check out the leaderboard now and show your opponents real competition!";

	/**
	 * Late-evening header at index 4. It has no emoji, unlike the other two headers of this
	 * category, while the body below does.
	 */
	public static final String LB_HALF_TIME_NOTIF_LATE_EVENING_SLOT_HEADER = "End of day standings are here!";
	/**
	 * Late-evening body at index 5, ending in a surrogate pair.
	 */
	public static final String LB_HALF_TIME_NOTIF_LATE_EVENING_SLOT_BODY = "Check out how you're performing on the leaderboard!\uD83D\uDCAA";
	
	// leaderboard near end
	public static final String LB_NEAR_END_NOTIF_AFTERNOON_SLOT_HEADER = "Don't let the competition pass you by!";
	/**
	 * Afternoon body, LB_NEAR_END_NOTIF[1]; its emoji sits in the body rather than the header.
	 */
	public static final String LB_NEAR_END_NOTIF_AFTERNOON_SLOT_BODY = "Check out the leaderboard and show them who's boss.\uD83D\uDCAA";

	/**
	 * Evening header at index 2.
	 */
	public static final String LB_NEAR_END_NOTIF_EVENING_SLOT_HEADER = "Feeling curious about who's the best?\uD83D\uDE0B";
	/**
	 * Evening body at index 3.
	 */
	public static final String LB_NEAR_END_NOTIF_EVENING_SLOT_BODY = "Check out the leaderboard to see who's been dominating the game lately!";

	/**
	 * Late-evening header at index 4.
	 */
	public static final String LB_NEAR_END_NOTIF_LATE_EVENING_SLOT_HEADER = "Time to burn that midnight oil!\uD83D\uDD25";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String LB_NEAR_END_NOTIF_LATE_EVENING_SLOT_BODY = "Make your way to the top of the leaderboard before event ends!";
	
	// Lightning mode locked
	public static final String LM_LOCKED_NOTIF_AFTERNOON_SLOT_HEADER = "Lightning mode unlocks soon!\u26A1";
	public static final String LM_LOCKED_NOTIF_AFTERNOON_SLOT_BODY = "Enjoy the lightning fast experience in just a few puzzles!";

	/**
	 * Evening header at index 2; ASCII only, with a literal three-dot ellipsis rather than a
	 * single ellipsis character.
	 */
	public static final String LM_LOCKED_NOTIF_EVENING_SLOT_HEADER = "A few puzzles to go...";
	/**
	 * Evening body at index 3. Its lowercase start reads as a continuation of the header's "...",
	 * so the pair is meant to be shown together.
	 */
	public static final String LM_LOCKED_NOTIF_EVENING_SLOT_BODY = "and then lightning will strike!\u26A1 Play to unlock the mode now.";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String LM_LOCKED_NOTIF_LATE_EVENING_SLOT_HEADER = "The anticipation is electric!";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String LM_LOCKED_NOTIF_LATE_EVENING_SLOT_BODY = "Lightning Mode unlocks in just a few puzzles!\u26A1";
	
	
	
	// Lightning mode near unlock due
	public static final String LM_NEAR_UNLOCK_NOTIF_AFTERNOON_SLOT_HEADER = "Lightning strikes in the next puzzle!\u26A1";
	/**
	 * Afternoon body, LM_NEAR_UNLOCK_NOTIF[1].
	 */
	public static final String LM_NEAR_UNLOCK_NOTIF_AFTERNOON_SLOT_BODY = "Zip-Zap through your crosswords now!";

	/**
	 * Evening header at index 2.
	 */
	public static final String LM_NEAR_UNLOCK_NOTIF_EVENING_SLOT_HEADER = "Something awaits you in the next puzzle...";
	public static final String LM_NEAR_UNLOCK_NOTIF_EVENING_SLOT_BODY = "It's the brand new Lightning Mode!\u26A1 Play now to unlock it...";

	/**
	 * Late-evening header at index 4. "Get charged up!" is 15 ASCII chars.
	 */
	public static final String LM_NEAR_UNLOCK_NOTIF_LATE_EVENING_SLOT_HEADER = "Get charged up!";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String LM_NEAR_UNLOCK_NOTIF_LATE_EVENING_SLOT_BODY = "Lightning Mode is about to strike in the next puzzle!\u26A1";
	
	
	
	// Piggy Bank min threshold met
	public static final String PIGGY_MIN_THRESHOLD_NOTIF_AFTERNOON_SLOT_HEADER = "Oink! Oink!\uD83D\uDC37";
	/**
	 * Afternoon body, PIGGY_MIN_THRESHOLD_NOTIF[1]. The header above, "Oink! Oink!", is 11 chars
	 * plus a surrogate pair: length() 13, codePointCount 12.
	 */
	public static final String PIGGY_MIN_THRESHOLD_NOTIF_AFTERNOON_SLOT_BODY = "The piggy bank is now available for purchase! Get bonus coins in style!";
	
	/**
	 * Evening header at index 2.
	 */
	public static final String PIGGY_MIN_THRESHOLD_NOTIF_EVENING_SLOT_HEADER = "It's time to go hog wild!";
	/**
	 * Evening body at index 3.
	 */
	public static final String PIGGY_MIN_THRESHOLD_NOTIF_EVENING_SLOT_BODY = "Purchase your piggy bank today for a great deal!\uD83D\uDCB0";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String PIGGY_MIN_THRESHOLD_NOTIF_LATE_EVENING_SLOT_HEADER = "Get ready to pig out... on savings!\uD83D\uDCB0";
	public static final String PIGGY_MIN_THRESHOLD_NOTIF_LATE_EVENING_SLOT_BODY = "Buy your Piggy Bank today.\uFE0F";
	
	
	// Piggy Bank Near Full stages
	public static final String PIGGY_NEAR_FULL_NOTIF_AFTERNOON_SLOT_HEADER = "Get ready for big savings!\uD83E\uDD11";
	/**
	 * The trailing space is kept in both this constant and PIGGY_NEAR_FULL_NOTIF[1].
	 */
	public static final String PIGGY_NEAR_FULL_NOTIF_AFTERNOON_SLOT_BODY = "Your Piggy bank is going to be full very soon! ";
	
	/**
	 * Evening header at index 2.
	 */
	public static final String PIGGY_NEAR_FULL_NOTIF_EVENING_SLOT_HEADER = "Excitement alert!!!\uD83E\uDD11";
	/**
	 * Evening body at index 3, also ending in a space.
	 */
	public static final String PIGGY_NEAR_FULL_NOTIF_EVENING_SLOT_BODY = "Your Piggy is going to be fully full, very soon! ";
		
	public static final String PIGGY_NEAR_FULL_NOTIF_LATE_EVENING_SLOT_HEADER = "Your piggy bank is getting close to full!\uD83E\uDD11\uFE0F";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String PIGGY_NEAR_FULL_NOTIF_LATE_EVENING_SLOT_BODY = "Keep collecting those bonus coins!";
	
	
	// Piggy Bank filled to brim
	public static final String PIGGY_FULL_FILLED_NOTIF_AFTERNOON_SLOT_HEADER = "Ready to save big?\uD83E\uDD11";
	/**
	 * Afternoon body, PIGGY_FULL_FILLED_NOTIF[1].
	 */
	public static final String PIGGY_FULL_FILLED_NOTIF_AFTERNOON_SLOT_BODY = "Piggy bank now up for grabs!";
		
	/**
	 * Evening header at index 2. "Woo-hoo!" is 8 chars, the shortest header in this category.
	 */
	public static final String PIGGY_FULL_FILLED_NOTIF_EVENING_SLOT_HEADER = "Woo-hoo!";
	/**
	 * Evening body at index 3.
	 */
	public static final String PIGGY_FULL_FILLED_NOTIF_EVENING_SLOT_BODY = "Your piggy bank is stuffed and ready to be bought!\uD83D\uDCB0";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String PIGGY_FULL_FILLED_NOTIF_LATE_EVENING_SLOT_HEADER = "Piggy no longer hungry!";
	public static final String PIGGY_FULL_FILLED_NOTIF_LATE_EVENING_SLOT_BODY = "Piggy has started to overflow with coins! Buy it now for a great deal!\uD83D\uDCB0\uFE0F";
	
	
	
	// Player not viewed daily puzzle even though unlocked
	public static final String DP_UNLOCKED_NOT_VIEWED_AFTERNOON_SLOT_HEADER_NOTIF = "Your first-ever Daily Puzzle is here!\uD83E\uDD73";
	/**
	 * These six constants put _NOTIF after HEADER or BODY, unlike the other groups. A search for
	 * names ending in _SLOT_HEADER or _SLOT_BODY misses them.
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_AFTERNOON_SLOT_BODY_NOTIF = "Get solving now!";

	/**
	 * Evening header, DP_UNLOCKED_NOT_VIEWED_NOTIF[2].
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_EVENING_SLOT_HEADER_NOTIF = "Daily Puzzle unlocked- but what's special about it?\uD83E\uDD14";
	/**
	 * Evening body at index 3.
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_EVENING_SLOT_BODY_NOTIF = "Play and find out!";
	
	public static final String DP_UNLOCKED_NOT_VIEWED_LATE_EVENING_SLOT_HEADER_NOTIF = "Your first-ever Daily Puzzle will vanish soon!\u231B";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_LATE_EVENING_SLOT_BODY_NOTIF = "Check it out before time runs out!";

	// Player not viewed daily puzzle even though unlocked + has today clue
	public static final String DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF_AFTERNOON_SLOT_HEADER = "%%s%%";
	/**
	 * The afternoon header above is the %%s%% marker alone, so all of its displayed text is
	 * whatever replaces the marker; this body is fixed.
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF_AFTERNOON_SLOT_BODY = "Solve today's Daily Puzzle for the answer!";

	/**
	 * Evening header, DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF[2]. Neither evening text has a
	 * marker.
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF_EVENING_SLOT_HEADER = "Don't tell anyone we told you this...\uD83E\uDD2B";
	/**
	 * Evening body at index 3.
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF_EVENING_SLOT_BODY = "The Daily Puzzle is vanishing soon! Here's your chance!";
	
	/**
	 * Late-evening header at index 4, ending in a surrogate pair.
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF_LATE_EVENING_SLOT_HEADER = "Sneak peek into today's Daily Puzzle...\uD83E\uDD2B";
	/**
	 * Only the marker, like DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF[5]. Indexes 0 and 5 are the
	 * two elements of that array that hold it.
	 */
	public static final String DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF_LATE_EVENING_SLOT_BODY = "%%s%%";

	// Player viewed but not completed daily puzzle
	public static final String DP_VIEWED_NOT_COMPLETED_NOTIF_AFTERNOON_SLOT_HEADER = "Daily Puzzle is waiting for you!\uD83D\uDE42";
	/**
	 * Afternoon body, DP_VIEWED_NOT_COMPLETED_NOTIF[1].
	 */
	public static final String DP_VIEWED_NOT_COMPLETED_NOTIF_AFTERNOON_SLOT_BODY = "Don't let it down! Click to complete the Daily Puzzle now!";

	/**
	 * Evening header at index 2.
	 */
	public static final String DP_VIEWED_NOT_COMPLETED_NOTIF_EVENING_SLOT_HEADER = "Don't leave the puzzle hanging!\uD83D\uDE43";
	/**
	 * Evening body at index 3, with a trailing space kept in both forms.
	 */
	public static final String DP_VIEWED_NOT_COMPLETED_NOTIF_EVENING_SLOT_BODY = "Finish your Daily Puzzle now! ";
	
	public static final String DP_VIEWED_NOT_COMPLETED_NOTIF_LATE_EVENING_SLOT_HEADER = "Puzzle it up before it's too late!\u23F2\uFE0F";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String DP_VIEWED_NOT_COMPLETED_NOTIF_LATE_EVENING_SLOT_BODY = "Little time left to complete today's Daily Puzzle! Play now!";
	
	// Daily Puzzle near complete streak
	public static final String DP_STREAK_NEAR_COMPLETE_NOTIF_AFTERNOON_SLOT_HEADER = "Don't lose your streak!\u2705\u2705\u2705";
	public static final String DP_STREAK_NEAR_COMPLETE_NOTIF_AFTERNOON_SLOT_BODY = "Today's Daily Puzzle is here! Solve it now to keep your streak going!";

	/**
	 * The evening header is identical to the afternoon one, so elements 0 and 2 of the array are
	 * equal strings.
	 */
	public static final String DP_STREAK_NEAR_COMPLETE_NOTIF_EVENING_SLOT_HEADER = "Don't lose your streak!\u2705\u2705\u2705";
	/**
	 * Identical to the afternoon body as well; only the late-evening slot differs in this
	 * category.
	 */
	public static final String DP_STREAK_NEAR_COMPLETE_NOTIF_EVENING_SLOT_BODY = "Today's Daily Puzzle is here! Solve it now to keep your streak going!";
	
	public static final String DP_STREAK_NEAR_COMPLETE_NOTIF_LATE_EVENING_SLOT_HEADER = "Last chance to save your streak!\u26A0\uFE0F";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String DP_STREAK_NEAR_COMPLETE_NOTIF_LATE_EVENING_SLOT_BODY = "Today's Daily Puzzle will vanish soon! Solve it now to maintain your streak!";
	
	// Daily Puzzle streak reward on last puzzle
	public static final String DP_STREAK_LAST_PUZZLE_NOTIF_AFTERNOON_SLOT_HEADER = "Streak reward awaits!\uD83C\uDF81";
	/**
	 * The 7 in "7-day" is fixed text, not computed from any value here.
	 */
	public static final String DP_STREAK_LAST_PUZZLE_NOTIF_AFTERNOON_SLOT_BODY = "Solve today's Daily Puzzle and win an awesome reward for your 7-day streak!";

	/**
	 * Same header as the afternoon slot, so elements 0 and 2 of DP_STREAK_LAST_PUZZLE_NOTIF are
	 * equal.
	 */
	public static final String DP_STREAK_LAST_PUZZLE_NOTIF_EVENING_SLOT_HEADER = "Streak reward awaits!\uD83C\uDF81";
	/**
	 * Also matches the afternoon body, so elements 1 and 3 are equal.
	 */
	public static final String DP_STREAK_LAST_PUZZLE_NOTIF_EVENING_SLOT_BODY = "Solve today's Daily Puzzle and win an awesome reward for your 7-day streak!";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String DP_STREAK_LAST_PUZZLE_NOTIF_LATE_EVENING_SLOT_HEADER = "Last chance to claim your reward!\uD83C\uDF81";
	/**
	 * Late-evening body at index 5, the only body of this category that differs.
	 */
	public static final String DP_STREAK_LAST_PUZZLE_NOTIF_LATE_EVENING_SLOT_BODY = "Daily Puzzle will vanish soon! Solve it now and grab an awesome streak reward!";
	
	// DBC Not Rewarded
	public static final String DBC_NOT_REWARDED_NOTIF_AFTERNOON_SLOT_HEADER = "Reward alert!!!\uD83E\uDD73";
	/**
	 * Afternoon body, DBC_NOT_REWARDED_NOTIF[1].
	 */
	public static final String DBC_NOT_REWARDED_NOTIF_AFTERNOON_SLOT_BODY = "Hey wordsmith, come get your dose of daily rewards!";

	public static final String DBC_NOT_REWARDED_NOTIF_EVENING_SLOT_HEADER = "Don't miss out!\u2728";
	/**
	 * Evening body at index 3.
	 */
	public static final String DBC_NOT_REWARDED_NOTIF_EVENING_SLOT_BODY = "Your daily reward is here!";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String DBC_NOT_REWARDED_NOTIF_LATE_EVENING_SLOT_HEADER = "Daily reward is close to expiring!\u231B";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String DBC_NOT_REWARDED_NOTIF_LATE_EVENING_SLOT_BODY = "Claim it before you hit the bed!";
	
	// DBC Maintain streak
	public static final String DBC_MAINTAIN_STREAK_NOTIF_AFTERNOON_SLOT_HEADER = "Have you forgotten us?\uD83D\uDE14";
	/**
	 * Afternoon body, DBC_MAINTAIN_STREAK_NOTIF[1].
	 */
	public static final String DBC_MAINTAIN_STREAK_NOTIF_AFTERNOON_SLOT_BODY = "We've got puzzles to solve and streaks to maintain.\uD83D\uDE0D";

	/**
	 * Evening header at index 2.
	 */
	public static final String DBC_MAINTAIN_STREAK_NOTIF_EVENING_SLOT_HEADER = "Your gifts are getting better!\uD83D\uDE0D";
	/**
	 * "Day 3" is literal text; nothing here derives the day number.
	 */
	public static final String DBC_MAINTAIN_STREAK_NOTIF_EVENING_SLOT_BODY = "Come back and claim your Day 3 reward!";
	
	public static final String DBC_MAINTAIN_STREAK_NOTIF_LATE_EVENING_SLOT_HEADER = "Today's gift is expiring soon!\u231B\uFE0F";
	/**
	 * Late-evening body at index 5, also naming Day 3 as fixed text.
	 */
	public static final String DBC_MAINTAIN_STREAK_NOTIF_LATE_EVENING_SLOT_BODY = "Claim your Day 3 gift before it vanishes!";
	
	// DBC Missed for a day
	public static final String DBC_STREAK_MISSED_NOTIF_AFTERNOON_SLOT_HEADER = "Uh-Oh! You missed a day...\uD83D\uDE36";
	/**
	 * Afternoon body, DBC_STREAK_MISSED_NOTIF[1].
	 */
	public static final String DBC_STREAK_MISSED_NOTIF_AFTERNOON_SLOT_BODY = "No need to fret, just get back in the game now!\uD83D\uDCAA";

	/**
	 * Evening header at index 2. "Streak lost :(" is 14 ASCII chars, with the face typed as text
	 * rather than escaped.
	 */
	public static final String DBC_STREAK_MISSED_NOTIF_EVENING_SLOT_HEADER = "Streak lost :(";
	/**
	 * Evening body at index 3.
	 */
	public static final String DBC_STREAK_MISSED_NOTIF_EVENING_SLOT_BODY = "Worry not, explorer! Come back now and build that old streak again!\uD83D\uDCAA";
	
	public static final String DBC_STREAK_MISSED_NOTIF_LATE_EVENING_SLOT_HEADER = "Don't miss your streak again!\uD83D\uDCAA\uFE0F";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String DBC_STREAK_MISSED_NOTIF_LATE_EVENING_SLOT_BODY = "Play some crosswords and build back the streak you lost!";
	
	// Daily Goals Streak Reward
	public static final String DG_STREAK_REWARD_NOTIF_AFTERNOON_SLOT_HEADER = "Rewards Expiring :(";
	/**
	 * Afternoon body, DG_STREAK_REWARD_NOTIF[1].
	 */
	public static final String DG_STREAK_REWARD_NOTIF_AFTERNOON_SLOT_BODY = "Your Daily Goals reward are waiting for you!";

	/**
	 * Evening header at index 2. "Cha-ching!" is 10 chars plus a surrogate pair, so length()
	 * returns 12.
	 */
	public static final String DG_STREAK_REWARD_NOTIF_EVENING_SLOT_HEADER = "Cha-ching!\uD83D\uDCB0";
	/**
	 * Evening body at index 3.
	 */
	public static final String DG_STREAK_REWARD_NOTIF_EVENING_SLOT_BODY = "You have unclaimed rewards.";
	
	/**
	 * Late-evening header at index 4: 16 visible chars plus a pair gives length() 18.
	 */
	public static final String DG_STREAK_REWARD_NOTIF_LATE_EVENING_SLOT_HEADER = "Time to cash in!\uD83D\uDCB0";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String DG_STREAK_REWARD_NOTIF_LATE_EVENING_SLOT_BODY = "Claim your rewards to end your day on a good note!";
	
	// Daily Goals streak maintain goal notif
	public static final String DG_MAINTAIN_STREAK_NOTIF_AFTERNOON_SLOT_HEADER = "You're on a roll!\uD83E\uDD73";
	/**
	 * Afternoon body, DG_MAINTAIN_STREAK_NOTIF[1]. The header above, "You're on a roll!", also
	 * opens COUNTRY_LAST_NODE, but the two end in different escape pairs, so equals() tells them
	 * apart.
	 */
	public static final String DG_MAINTAIN_STREAK_NOTIF_AFTERNOON_SLOT_BODY = "Continue slaying your daily goals!";

	/**
	 * Evening header at index 2.
	 */
	public static final String DG_MAINTAIN_STREAK_NOTIF_EVENING_SLOT_HEADER = "You're on your way to becoming a streak legend!\uD83E\uDD29";
	/**
	 * Evening body at index 3.
	 */
	public static final String DG_MAINTAIN_STREAK_NOTIF_EVENING_SLOT_BODY = "Complete your Daily Goals now!";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String DG_MAINTAIN_STREAK_NOTIF_LATE_EVENING_SLOT_HEADER = "Don't miss out on your streak!\uD83D\uDD25";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String DG_MAINTAIN_STREAK_NOTIF_LATE_EVENING_SLOT_BODY = "Complete the Daily Goals for today and save your streak!";
	
	// Daily Goals unclaimed goals notif
	public static final String DG_UNCLAIMED_GOALS_NOTIF_AFTERNOON_SLOT_HEADER = "Did you know?";
	/**
	 * Ends in two surrogate pairs: four chars for two visible symbols.
	 */
	public static final String DG_UNCLAIMED_GOALS_NOTIF_AFTERNOON_SLOT_BODY = "You have unclaimed rewards waiting for you!\uD83C\uDF81\uD83D\uDE0D";

	/**
	 * Evening header at index 2, with a space before the escape pair.
	 */
	public static final String DG_UNCLAIMED_GOALS_NOTIF_EVENING_SLOT_HEADER = "Rewards at your doorstep! \uD83C\uDF81";
	/**
	 * Evening body at index 3.
	 */
	public static final String DG_UNCLAIMED_GOALS_NOTIF_EVENING_SLOT_BODY = "You accomplished a Daily Goal, explorer! Claim the rewards before they vanish!";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String DG_UNCLAIMED_GOALS_NOTIF_LATE_EVENING_SLOT_HEADER = "Don't forget your reward!\uD83C\uDF81\uFE0F";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String DG_UNCLAIMED_GOALS_NOTIF_LATE_EVENING_SLOT_BODY = "Your Daily Goals reward for today will vanish soon! Don't miss out!";
	
	// jigsaw - near completion reminder
	public static final String JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF_AFTERNOON_SLOT_HEADER = "Your Jigsaw is aching to be solved!\uD83E\uDDE9";
	/**
	 * Afternoon body, JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF[1].
	 */
	public static final String JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF_AFTERNOON_SLOT_BODY = "Don't keep it waiting!";

	/**
	 * Evening header at index 2.
	 */
	public static final String JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF_EVENING_SLOT_HEADER = "The picture is starting to take shape!\uD83D\uDDBC\uFE0F";
	/**
	 * Evening body at index 3.
	 */
	public static final String JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF_EVENING_SLOT_BODY = "Don't miss out on completing your Jigsaw! Fascinating surprise awaits at the end!";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF_LATE_EVENING_SLOT_HEADER = "Don't stop now!\uD83D\uDCAA";
	public static final String JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF_LATE_EVENING_SLOT_BODY = "You're very close to completing the Jigsaw puzzle.\uD83D\uDDBC\uFE0F";
	
	// jigsaw - near end reminder
	public static final String JIGSAW_NEAR_END_REMINDER_NOTIF_AFTERNOON_SLOT_HEADER = "Don't give up now!\uD83D\uDCAA";
	public static final String JIGSAW_NEAR_END_REMINDER_NOTIF_AFTERNOON_SLOT_BODY = "Your Jigsaw image is close to be revealed!\uD83D\uDDBC\uFE0F Find out what it is now!";

	/**
	 * Evening header at index 2.
	 */
	public static final String JIGSAW_NEAR_END_REMINDER_NOTIF_EVENING_SLOT_HEADER = "The pieces are calling your name...\uD83E\uDDE9";
	/**
	 * Evening body at index 3.
	 */
	public static final String JIGSAW_NEAR_END_REMINDER_NOTIF_EVENING_SLOT_BODY = "Come back and finish your Jigsaw puzzle!";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String JIGSAW_NEAR_END_REMINDER_NOTIF_LATE_EVENING_SLOT_HEADER = "The night is young, but your Jigsaw is getting old!\uD83E\uDDE9";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String JIGSAW_NEAR_END_REMINDER_NOTIF_LATE_EVENING_SLOT_BODY = "Come back and complete it.";
	
	// jigsaw - half time reminder
	public static final String JIGSAW_HALF_TIME_REMINDER_NOTIF_AFTERNOON_SLOT_HEADER = "The fun isn't over yet!\uD83E\uDD73";
	/**
	 * Afternoon body, JIGSAW_HALF_TIME_REMINDER_NOTIF[1].
	 */
	public static final String JIGSAW_HALF_TIME_REMINDER_NOTIF_AFTERNOON_SLOT_BODY = "You've started on your Jigsaw already. Can you collect all the pieces?";

	/**
	 * Evening header at index 2; ASCII only.
	 */
	public static final String JIGSAW_HALF_TIME_REMINDER_NOTIF_EVENING_SLOT_HEADER = "You're on your way to being a puzzle master!";
	/**
	 * Evening body at index 3.
	 */
	public static final String JIGSAW_HALF_TIME_REMINDER_NOTIF_EVENING_SLOT_BODY = "Only a few puzzles to go for your Jigsaw image to unveil!\uD83D\uDDBC\uFE0F";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String JIGSAW_HALF_TIME_REMINDER_NOTIF_LATE_EVENING_SLOT_HEADER = "Your Jigsaw progress is looking great!\uD83D\uDE0D";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String JIGSAW_HALF_TIME_REMINDER_NOTIF_LATE_EVENING_SLOT_BODY = "Find the remaining tiles and reveal the surprise image!\uD83D\uDDBC\uFE0F";
	
	// jigsaw - general reminder
	public static final String JIGSAW_REMINDER_NOTIF_AFTERNOON_SLOT_HEADER = "Jigsaw pieces on the run!\uD83E\uDDE9";
	/**
	 * Afternoon body, JIGSAW_REMINDER_NOTIF[1].
	 */
	public static final String JIGSAW_REMINDER_NOTIF_AFTERNOON_SLOT_BODY = "Come back and catch them all!";

	public static final String JIGSAW_REMINDER_NOTIF_EVENING_SLOT_HEADER = "Jigsaw is feeling neglected... :(\uFE0F";
	/**
	 * Evening body at index 3.
	 */
	public static final String JIGSAW_REMINDER_NOTIF_EVENING_SLOT_BODY = "Come back and show some love!";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String JIGSAW_REMINDER_NOTIF_LATE_EVENING_SLOT_HEADER = "How about some art before bed?\uD83D\uDE0D\uFE0F";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String JIGSAW_REMINDER_NOTIF_LATE_EVENING_SLOT_BODY = "Get back to solving that beautiful Jigsaw picture!\uD83D\uDDBC\uFE0F";
	
	// Country midway
	public static final String COUNTRY_MIDWAY_NOTIF_AFTERNOON_SLOT_HEADER = "Come back, explorer!";
	/**
	 * Afternoon body, COUNTRY_MIDWAY_NOTIF[1].
	 */
	public static final String COUNTRY_MIDWAY_NOTIF_AFTERNOON_SLOT_BODY = "We are waiting for you with open crossword grids.\uD83E\uDD17";

	/**
	 * Evening header at index 2.
	 */
	public static final String COUNTRY_MIDWAY_NOTIF_EVENING_SLOT_HEADER = "Grow with the flow!\uD83D\uDEA2";
	/**
	 * Evening body at index 3.
	 */
	public static final String COUNTRY_MIDWAY_NOTIF_EVENING_SLOT_BODY = "Continue your ongoing tour!";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String COUNTRY_MIDWAY_NOTIF_LATE_EVENING_SLOT_HEADER = "The journey is as important as the destination...\uD83D\uDEE3\uFE0F";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String COUNTRY_MIDWAY_NOTIF_LATE_EVENING_SLOT_BODY = "Keep playing these crosswords and learn along the way!";
	
	// Country last node
	public static final String COUNTRY_LAST_NODE_NOTIF_AFTERNOON_SLOT_HEADER = "You're on a roll!\uD83D\uDD25";
	/**
	 * Afternoon body, COUNTRY_LAST_NODE_NOTIF[1].
	 */
	public static final String COUNTRY_LAST_NODE_NOTIF_AFTERNOON_SLOT_BODY = "Solve one more crossword and win the grand country complete reward!";

	/**
	 * Evening header at index 2.
	 */
	public static final String COUNTRY_LAST_NODE_NOTIF_EVENING_SLOT_HEADER = "Too close to turn back now!";
	/**
	 * Evening body at index 3.
	 */
	public static final String COUNTRY_LAST_NODE_NOTIF_EVENING_SLOT_BODY = "Gratifying reward awaits in just one puzzle!\uD83C\uDF81";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String COUNTRY_LAST_NODE_NOTIF_LATE_EVENING_SLOT_HEADER = "Get your word game on, and win big! \uD83D\uDD25\uFE0F";
	public static final String COUNTRY_LAST_NODE_NOTIF_LATE_EVENING_SLOT_BODY = "Country complete reward awaits after just one crossword!\uFE0F";
	
	// Lapsers
	public static final String LAPSER_NOTIF_AFTERNOON_SLOT_HEADER = "Missing you like a missing crossword clue!\uD83D\uDE09";
	/**
	 * Afternoon body, LAPSER_NOTIF[1].
	 */
	public static final String LAPSER_NOTIF_AFTERNOON_SLOT_BODY = "Come back and solve some puzzles!";

	/**
	 * Evening header at index 2.
	 */
	public static final String LAPSER_NOTIF_EVENING_SLOT_HEADER = "Don't be a stranger!\uD83D\uDC9B";
	/**
	 * Evening body at index 3.
	 */
	public static final String LAPSER_NOTIF_EVENING_SLOT_BODY = "Come back to the crossword and show those puzzles who's boss!\uD83D\uDE0E";
	
	/**
	 * Late-evening header at index 4.
	 */
	public static final String LAPSER_NOTIF_LATE_EVENING_SLOT_HEADER = "We're ready when you are!\uD83D\uDE0E";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String LAPSER_NOTIF_LATE_EVENING_SLOT_BODY = "Come back to the crossword and let's finish what we started!";
	
	// weekly fest D5 
	public static final String WF_D5_NOTIF_AFTERNOON_SLOT_HEADER = "Weekly Fest started! \uD83D\uDE0D";
	/**
	 * Afternoon body, WF_D5_NOTIF[1]. D5 has one variant, while D4 and D3 split into no-milestone
	 * and any-milestone groups.
	 */
	public static final String WF_D5_NOTIF_AFTERNOON_SLOT_BODY = "Time to add some adventure to your gaming!";
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D5_NOTIF_EVENING_SLOT_HEADER = "Weekly Fest has begun! \uD83D\uDE0D";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D5_NOTIF_EVENING_SLOT_BODY = "Don't get left behind on all the fun!";
	
	/**
	 * Late-evening header at index 4. "Lights off, brains on!" is 22 ASCII chars.
	 */
	public static final String WF_D5_NOTIF_LATE_EVENING_SLOT_HEADER = "Lights off, brains on!";
	/**
	 * Late-evening body at index 5, which has no closing punctuation, here and in the array.
	 */
	public static final String WF_D5_NOTIF_LATE_EVENING_SLOT_BODY = "Weekly Fest has started! It's time to shine in the crossword night";
	
	// weekly fest D4 - No milestone crossed
	public static final String WF_D4_NO_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "Souvenirs are waiting! \uD83D\uDE0D";
	/**
	 * Afternoon body, WF_D4_NO_MILESTONE_NOTIF[1].
	 */
	public static final String WF_D4_NO_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "Your journey ahead is filled with Weekly Fest souvenirs! Play now to collect more!";	
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D4_NO_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "Ready to crush it?";
	public static final String WF_D4_NO_MILESTONE_NOTIF_EVENING_SLOT_BODY = "Your first milestone is waiting in the Weekly Fest \u2013 let's solve!";	

	/**
	 * Late-evening header at index 4.
	 */
	public static final String WF_D4_NO_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "Starting out? No worries! \uD83E\uDD70";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D4_NO_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "Your first Weekly Fest milestone is around the corner \u2013 let's solve and shine!";	
	
	// weekly fest D4 - Atleast one milestone crossed
	public static final String WF_D4_ANY_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "Calling all Puzzle Masters!";
	/**
	 * Afternoon body, WF_D4_ANY_MILESTONE_NOTIF[1]. The text says four days as fixed wording.
	 */
	public static final String WF_D4_ANY_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "Four days to ace the Weekly Fest challenge! Don't get left behind!";	
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D4_ANY_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "Tick-tock, Puzzle Pro!";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D4_ANY_MILESTONE_NOTIF_EVENING_SLOT_BODY = "Four days to dominate the Weekly Fest!";	

	public static final String WF_D4_ANY_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "Hey, Nighttime Genius! \u2B50";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D4_ANY_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "You've got four nights to shine in the Weekly Fest!";	
	
	// weekly fest D3 - No milestone crossed
	public static final String WF_D3_NO_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "Ready to shine? \uD83C\uDF1E";
	public static final String WF_D3_NO_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "Your first milestone is a puzzle away \u2013 let's get cracking!";	
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D3_NO_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "Weekly Fest is ON! \uD83C\uDFC5";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D3_NO_MILESTONE_NOTIF_EVENING_SLOT_BODY = "Keep playing and chase the glory!";	

	/**
	 * Late-evening header at index 4.
	 */
	public static final String WF_D3_NO_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "Crossword Pro, your first milestone awaits!\uD83D\uDE80";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D3_NO_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "Let's kick-start this Weekly Fest adventure together!";	
	
	
	// weekly fest D3 - Atleast one milestone crossed
	public static final String WF_D3_ANY_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "Kudos! You've aced a milestone! \uD83C\uDF1F";
	/**
	 * Afternoon body, WF_D3_ANY_MILESTONE_NOTIF[1].
	 */
	public static final String WF_D3_ANY_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "Continue on your Weekly Fest journey for more milestones and epic rewards!";	
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D3_ANY_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "Milestone reached, keep going! \uD83C\uDFAF";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D3_ANY_MILESTONE_NOTIF_EVENING_SLOT_BODY = "Keep the crossword fun going during the Weekly Fest!";	

	/**
	 * Late-evening header at index 4.
	 */
	public static final String WF_D3_ANY_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "You've conquered a milestone under the stars! \uD83C\uDF19";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D3_ANY_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "Keep progressing in the Weekly Fest for dreamy rewards!";	
	
	// weekly fest D2 - First milestone crossed
	public static final String WF_D2_FIRST_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "Great going, explorer!";
	/**
	 * Afternoon body, WF_D2_FIRST_MILESTONE_NOTIF[1].
	 */
	public static final String WF_D2_FIRST_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "You have completed one milestone in the Weekly Fest! Keep it up!";	
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D2_FIRST_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "You completed one milestone! \uD83C\uDFAF";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D2_FIRST_MILESTONE_NOTIF_EVENING_SLOT_BODY = "Come back now and continue your journey in the Weekly Fest!";	

	public static final String WF_D2_FIRST_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "End your day with a bang! \u2B50";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D2_FIRST_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "Unlock mind-boggling facts by continuing your Weekly Fest journey!";	
	
	// weekly fest D2 - Second milestone crossed
	public static final String WF_D2_SECOND_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "Don't forget your souvenirs! \uD83D\uDE0D";
	/**
	 * Afternoon body, WF_D2_SECOND_MILESTONE_NOTIF[1].
	 */
	public static final String WF_D2_SECOND_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "Grow your collection, and enjoy awesome facts on the way!";
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D2_SECOND_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "We saved your progress!";
	/**
	 * Evening body at index 3. The counts 2 and 1 are fixed text, matching a three-milestone fest.
	 */
	public static final String WF_D2_SECOND_MILESTONE_NOTIF_EVENING_SLOT_BODY = "2 milestones reached. 1 more to go! Join the Weekly Fest now!";

	/**
	 * Late-evening header at index 4, with a trailing space kept in both forms.
	 */
	public static final String WF_D2_SECOND_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "You're on fire, Puzzle Whiz! ";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D2_SECOND_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "2 milestones cleared in the Weekly Fest! Keep shining bright!";
	
	// weekly fest D2 - Third milestone crossed
	public static final String WF_D2_LAST_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "All milestones cleared! \uD83D\uDE80";
	/**
	 * Afternoon body, WF_D2_LAST_MILESTONE_NOTIF[1].
	 */
	public static final String WF_D2_LAST_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "You're oh-so-close to claiming the Weekly Fest reward!";
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D2_LAST_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "Every milestone achieved! \uD83E\uDDE9";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D2_LAST_MILESTONE_NOTIF_EVENING_SLOT_BODY = "Weekly Fest grand reward is waiting for your final touch!";

	/**
	 * Late-evening header at index 4: "Hats off to you!" is 16 chars plus a pair, giving length()
	 * 18.
	 */
	public static final String WF_D2_LAST_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "Hats off to you!\uD83C\uDFA9";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D2_LAST_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "Every milestone nailed! Weekly Fest reward is almost yours!";
	
	// weekly fest D1 - First milestone crossed
	public static final String WF_D1_FIRST_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "One step closer! \uD83D\uDCAA";
	/**
	 * Afternoon body, WF_D1_FIRST_MILESTONE_NOTIF[1].
	 */
	public static final String WF_D1_FIRST_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "You've reached a milestone in the Weekly Fest! Can you get them all before the day ends?";
	
	/**
	 * The two spaces before the escape pair are part of the value, here and in
	 * WF_D1_FIRST_MILESTONE_NOTIF[2].
	 */
	public static final String WF_D1_FIRST_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "One day to go!  \uD83C\uDFAF";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D1_FIRST_MILESTONE_NOTIF_EVENING_SLOT_BODY = "You reached a Weekly Fest milestone! Keep those answers flowing before the Fest expires!";

	/**
	 * Late-evening header at index 4: 18 ASCII chars.
	 */
	public static final String WF_D1_FIRST_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "Only one day left!";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D1_FIRST_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "You've reached a Weekly Fest milestone! Only one day left to claim them all!";
	
	// weekly fest D1 - Second milestone crossed
	public static final String WF_D1_SECOND_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "One more step, and then victory!";
	/**
	 * Afternoon body, WF_D1_SECOND_MILESTONE_NOTIF[1].
	 */
	public static final String WF_D1_SECOND_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "Complete the Weekly Fest before it expires!";
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D1_SECOND_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "We see victory on the horizon!";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D1_SECOND_MILESTONE_NOTIF_EVENING_SLOT_BODY = "You've crossed 2 Weekly Fest milestones! Only one more to go for victory!";

	/**
	 * Late-evening header at index 4.
	 */
	public static final String WF_D1_SECOND_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "2 checkpoints crossed! Only 1 to go! \uD83D\uDE80";
	/**
	 * Late-evening body at index 5.
	 */
	public static final String WF_D1_SECOND_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "Finish the Weekly Fest before it expires!";
	
	// weekly fest D1 - Third milestone crossed
	public static final String WF_D1_LAST_MILESTONE_NOTIF_AFTERNOON_SLOT_HEADER = "You've conquered all milestones in the Weekly Fest! \uD83C\uDFAF";
	/**
	 * Afternoon body, WF_D1_LAST_MILESTONE_NOTIF[1].
	 */
	public static final String WF_D1_LAST_MILESTONE_NOTIF_AFTERNOON_SLOT_BODY = "The ultimate prize is just a few clues away! Don't let it expire!";
	
	/**
	 * Evening header at index 2.
	 */
	public static final String WF_D1_LAST_MILESTONE_NOTIF_EVENING_SLOT_HEADER = "You've completed all milestones! \uD83C\uDFAF";
	/**
	 * Evening body at index 3.
	 */
	public static final String WF_D1_LAST_MILESTONE_NOTIF_EVENING_SLOT_BODY = "Complete the Weekly Fest now and don't let your efforts go to waste!";

	/**
	 * Late-evening header at index 4. "Weekly Fest ends today!" is 23 ASCII chars.
	 */
	public static final String WF_D1_LAST_MILESTONE_NOTIF_LATE_EVENING_SLOT_HEADER = "Weekly Fest ends today!";
	/**
	 * Last element, WF_D1_LAST_MILESTONE_NOTIF[5]; the class ends after this pair.
	 */
	public static final String WF_D1_LAST_MILESTONE_NOTIF_LATE_EVENING_SLOT_BODY = "You only have a few puzzles remaining! Solve them now!";

}
