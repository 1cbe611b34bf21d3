package gh.test.ghutils;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Static per-battle state for me and one enemy. Both tick lists hold the newest state first and
 * keep at most 20 entries. reset must run before any other method, or the lists are null.
 */
public class TickState {
	private static ArrayList<BotState> enTickList, myTickList;
	/**
	 * Only the next-position points are allocated here and later updated in place, so a held
	 * reference follows them. myPos and enemyPos stay null until the first scan.
	 */
	private static Point2D.Double myPos, myNextPos = new Point2D.Double();
	private static Point2D.Double enemyPos, enemyNextPos = new Point2D.Double();
	public static long currTime;

	private static int battleRound, battleSize;

	private static double absBearing, enDistance;

	// me
	private static int myDirection; // -1 or 1
	private static double mySpeed;  // +/-
	private static int myAccBin;
	private static int myVelBin;
	private static int myWallBin;
	private static int myDL14Bin;
	private static int myTimeSinceVChange;
	private static double myFirePower;		 


	//enemy

	private static int enDirection;	// set if lateral velocity is not zero, else maintain
	// Speeds is (last) enemy far velocity
	private static double enSpeed, enSpeedSign;
	private static int enAccBin, enVelBin, enWallBin, enDL14Bin;
	private static int enTimeSinceVChange;

	//based on bullethit and sudden enemy energydrop
	private static long fireWindowOpen;	//enemy firetime or enemy timetoberam
	private static double enemyFirePower;		//detected from enemy energy drop
	private static double enemyAssumedFirePower; //the robocode assumption
	private static double energyDropCorrection;	//for wallhit/bullethit
	private static boolean sittingDuck;


	// Other stuff
	private static int enemyCollision=0; //robot collisions
	private static boolean enemyHitMe;
	private static int wallhit;
	private static double wallhitdam;
	private static int b_hit_b;
	private static int bullhit, bullmis;
	public static int gunfired;
	private static int enemyfired, enemyhitme;


	/**
	 * Order matters here. mySpeed and enSpeed still hold last scan's speeds while the next
	 * positions and acceleration bins are computed, and are overwritten only afterwards.
	 */
	public static void onScannedRobot(AdvancedRobot myBot, ScannedRobotEvent evnt) {
		currTime = myBot.getTime();		// Update currtime

		// First update me
		absBearing = Utils.normalRelativeAngle(myBot.getHeadingRadians() + evnt.getBearingRadians());
		enDistance = evnt.getDistance();

		double currSpeed = myBot.getVelocity();

		myPos = new Point2D.Double(myBot.getX(), myBot.getY());

		// Cannot set myNextPos (doesn't work like enemynextpos), because during the turn speed might change.
		// So for now it is estimated what next velocity will be (and position).
		myNextPos.setLocation(GHUtils.doProjectPos(myPos,
				myBot.getHeadingRadians(),GHUtils.getEstNextSpeed(currSpeed, mySpeed)));

		if (currSpeed != 0) {
			// A zero speed keeps the previous direction.
			myDirection = (currSpeed * Math.sin(evnt.getBearingRadians())) >= 0 ? 1 : -1;
		}

		// Acceleration bins: 0=accelerating, 1=decelerating, higher = time since last velocity change
		if (Math.abs(currSpeed - mySpeed) > 0.5) {
			myAccBin = Math.abs(currSpeed) - Math.abs(mySpeed) > 0 ? 0 : 1;
			myTimeSinceVChange = 0;
		} else {
			myTimeSinceVChange++;  
			if (myTimeSinceVChange < 6) {
				myAccBin = 2;
			} else if (myTimeSinceVChange < 16) {
				myAccBin = 3;
			} else {
				myAccBin = 4;
			}
		}

		// With |v| = 8 this gives 9.99 / 4 = bin 2, and |v| below 2.01 gives bin 0, so the range
		// is 0..2.
		myVelBin = (int) (((Math.abs(currSpeed) + 1.99) / 4.0));
		mySpeed = currSpeed;

		if (myTickList.size() > 0) {
			// The distance is taken to the state 13 entries back (or the oldest one) before the
			// current state is added, then divided by 28 and capped at 3. For example, 60 px gives
			// bin 2.
			myDL14Bin = (int) (myPos.distance(myTickList.get(Math.min(13, myTickList
					.size() - 1)).getPosition()) / 28.0);
			myDL14Bin = Math.min(myDL14Bin, 3);
		}

		BotState myState = new BotState(myPos, absBearing, evnt.getBearingRadians(),
				myBot.getHeadingRadians(), enDistance, Math.abs(mySpeed), myBot
				.getEnergy(), myDirection, myAccBin, myVelBin, myWallBin, myDL14Bin,
				currTime);

		// On the first scan the state is inserted three times, so indices 1 and 2 exist for
		// doCheckEnemyFired and onHitWall.
		myTickList.add(0, myState);
		if (myTickList.size() < 3) {
			myTickList.add(0, myState);
			if (myTickList.size() < 3) {
				myTickList.add(0, myState);
			}
		}
		//keep the last 20 ticks in memory
		if (myTickList.size() > 20) {
			// Each scan adds only one entry once the list is padded, so removing index 20 keeps
			// exactly 20.
			myTickList.remove(20);
		}


		//------------------------- Now enemy state:
		// -----------------------

		// check if enemy is sitting duck (energy and velocity is zero)
		sittingDuck = evnt.getEnergy() == 0. && evnt.getVelocity() == 0;

		enemyPos = GHUtils.doProjectPos(myPos, absBearing, enDistance);
		enemyNextPos.setLocation(GHUtils.doProjectPos(enemyPos, evnt.getHeadingRadians(),
				GHUtils.getEstNextSpeed(evnt.getVelocity(), enSpeed)));

		// enemy (lateral) velocity:
		double enemyLatVel = evnt.getVelocity()
		* Math.sin(evnt.getHeadingRadians() - absBearing);

		// The direction enemy was going
		if (enemyLatVel != 0) {
			//only use when enemy moved last tick
			enDirection = (int) Math.signum(enemyLatVel);
		}

		// A lateral speed of 8 gives 10 / 4.5 = bin 2, and 2.5 or more gives bin 1.
		enVelBin = (int) (((Math.abs(enemyLatVel) + 2.0) / 4.5));

		// Determine enemy acceleration bin
		if (Math.abs(evnt.getVelocity() - enSpeed) > 0.9) {
			enAccBin = Math.abs(evnt.getVelocity()) - Math.abs(enSpeed) > 0 ? 0 : 1;
			enTimeSinceVChange = 0;
		} else {
			enTimeSinceVChange++;  
			if (enTimeSinceVChange < 6) {
				enAccBin = 2;
			} else if (enTimeSinceVChange < 16) {
				enAccBin = 3;
			} else if (enTimeSinceVChange < 36) {
				enAccBin = 4;
			} else {
				enAccBin = 5;
			}
		}

		// Speeds is enemy far velocity, direction is only set if speed is not zero
		enSpeed = evnt.getVelocity();

		// enSpeedSign keeps the last nonzero sign.
		if (enSpeed != 0) {
			enSpeedSign = Math.signum(enSpeed);
		}

		// Determine wall bin (based on bulletspeedelta at firetime)
		// Can be used for later gunsstuff
		double bearingOffset = Math.asin(Rules.MAX_VELOCITY / Rules.getBulletSpeed(myFirePower));
		enWallBin = 0;

		int mirrorWallBin = 0;
		// The angle is sampled in 73 steps toward the enemy's direction. The first point outside
		// fireField sets bin 1 if it falls in the inner half and bin 2 otherwise.
		for (int i = 0; i < 73; i++) {
			//start firing at maximal angle (72) till very convex field (0) AND mirror
			if (!GHUtils.fireField.contains(GHUtils.doProjectPos(myPos,absBearing + enDirection
					* (i / 73.) * bearingOffset, enDistance))) {
				enWallBin = (i < 36) ? 1 : 2;
				break;
			}
		}
		for (int i = 0; i < 73; i++) {
			//start firing at maximal angle (72) till very convex field (0) AND mirror
			if (!GHUtils.fireField.contains(GHUtils.doProjectPos(myPos,absBearing - enDirection
					* (i / 73.) * bearingOffset, enDistance))) {
				mirrorWallBin = (i < 36) ? 3 : 4;
				break;
			}
		}
		// Bin 0 means no wall on either side, 1 or 2 a wall ahead, 3 or 4 a wall only behind, and
		// 5 a near wall on both sides.
		if (enWallBin == 0) {
			enWallBin = mirrorWallBin;
		} else if (enWallBin == 1 && mirrorWallBin == 3) {
			enWallBin = 5;
		}

		if (enTickList.size() > 0) {
			//distance travelled over the last 14 ticks, binned
			enDL14Bin = (int) (enemyPos.distance(enTickList.get(Math.min(13,
					enTickList.size() - 1)).getPosition()) / 28.0);
			enDL14Bin = Math.min(enDL14Bin, 3);
		}

		BotState enemyState = new BotState(enemyPos, Utils
				.normalRelativeAngle(absBearing + Math.PI), evnt.getBearingRadians(),
				evnt.getHeadingRadians(), enDistance, Math.abs(evnt
						.getVelocity()), evnt.getEnergy(), enDirection, enAccBin, enVelBin,
						enWallBin, enDL14Bin, currTime);

		enTickList.add(0, enemyState);
		if (enTickList.size() < 3) {
			enTickList.add(0, enemyState);
			if (enTickList.size() < 3) {
				enTickList.add(0, enemyState);
			}
		}
		//keep the last 20 ticks in memory
		if (enTickList.size() > 20) {
			enTickList.remove(20);
		}
	}//end onscanned robot

	/**
	 * This updates only my position, bearing, distance and direction against the stored enemyPos.
	 * No tick entry is added.
	 */
	public static void simulatedScannedRobot (AdvancedRobot myBot){
		//don't use for events (like wallhits), only method after fired bullet-simulation
		currTime = myBot.getTime();		// Update currtime

		// update all my vars
		mySpeed = myBot.getVelocity();
		myPos = new Point2D.Double(myBot.getX(), myBot.getY());
		absBearing = Utils.normalRelativeAngle(GHUtils.doGetAngle(myPos, enemyPos));
		enDistance = myPos.distance(enemyPos);
		double enemyBearing = Utils.normalRelativeAngle(absBearing -
				myBot.getHeadingRadians());

		if (mySpeed != 0) {
			myDirection = (mySpeed * Math.sin(enemyBearing)) >= 0 ? 1 : -1;
		}

	}//end simulated scannedrobot

	

	public static void onBulletHit(AdvancedRobot robot, BulletHitEvent event) {
		//our bullet damage explains part of the enemy energy drop
		energyDropCorrection += Rules.getBulletDamage(event.getBullet()
				.getPower());
		if (robot.getOthers() == 1 ) {
			//only when I'm the last here, I can be sure of his energy
			enemyAssumedFirePower = EnFireEval.checkFired(robot.getTime() - fireWindowOpen, enTickList.get(0).getEnergy());
		} else {
			enemyAssumedFirePower = 0;
		}
		bullhit++;
	}

	public static void onBulletMissed(BulletMissedEvent event) {
		bullmis++;
	}

	public static void onBulletHitBullet(BulletHitBulletEvent event) {
		b_hit_b++;
	}

	public static void onHitByBullet(HitByBulletEvent event) {
		// The enemy gains energy when it hits me, so this correction is negative.
		energyDropCorrection += -Rules.getBulletHitBonus(event.getPower());
	}


	public static void onHitRobot(HitRobotEvent event) {
		enemyHitMe = true;
		enemyCollision++;
	}

	public static void onHitWall(HitWallEvent h) {
		wallhit++;

		//estimate our speed at impact
		double impactSpeed = GHUtils.getEstNextSpeed(myTickList.get(0).getSpeed(), myTickList.get(1).getSpeed());
		if (Math.abs(impactSpeed) > 2) {
			wallhitdam += Rules.getWallHitDamage(impactSpeed);
		}
	}


	public static void reset(AdvancedRobot myBot) {

		currTime = -1;			//to be sure
		// reset tickstuff
		enemyHitMe = false;
		myDirection = (Math.random() < 0.5) ? -1 : 1;		//RANDOM
		mySpeed = 0;
		myAccBin = 0;
		myVelBin = 0;
		myWallBin = 0;
		myTimeSinceVChange = 0;
	
		myFirePower = 0;
		enemyFirePower = 0;
		enemyAssumedFirePower = 0;
		energyDropCorrection = 0;

		enDirection = 1;
		enSpeed = 0;
		enSpeedSign = 1;
		enAccBin = 0;
		enVelBin = 0;
		enWallBin = 0;
		enDL14Bin = 0;
		enTimeSinceVChange = 0;

		// per round
		battleRound = myBot.getRoundNum();

		// The gun starts hot at 3.0. With a cooling rate of 0.1 the enemy cannot fire before tick
		// 30.
		fireWindowOpen = (long) (3.0/myBot.getGunCoolingRate());
		
		battleSize = myBot.getNumRounds();
		if (myTickList == null) {
			myTickList = new ArrayList<BotState>();
			enTickList = new ArrayList<BotState>();
		} else {
			myTickList.clear();
			enTickList.clear();
		}

		//make sure the gunWaves etc are also cleared
		GunBullets.reset();
	}

	public static void doCheckRadar(AdvancedRobot myRobot) {
		double radarOffset = Utils.normalRelativeAngle(getAbsBearing(0)- myRobot.getRadarHeadingRadians());

		// The radar overshoots by atan(25 / distance) past the enemy. At 500 px that is about 0.05
		// rad. This needs at least one scan in myTickList.
		myRobot.setTurnRadarRightRadians(radarOffset +
				Math.atan(Math.signum(radarOffset) * 25 / getDistance(0)));
	} //end docheck radar


	public static double doCheckEnemyFired() {
		enemyFirePower=0;
		// This relies on the padded list having at least two entries.
		if (currTime >= fireWindowOpen && enTickList.get(0).getEnergy() != enTickList.get(1).getEnergy()) {

			//robot collision costs the enemy 0.6 energy
			if (enemyHitMe) {
				energyDropCorrection += Rules.ROBOT_HIT_DAMAGE;
			} else {
				//if enemy is not moving and he was moving fast last tick
				//and he is close to a wall => WALLHIT
				double velDrop = enTickList.get(1).getSpeed() * 2 - enTickList.get(2).getSpeed();
				if (enTickList.get(0).getSpeed() == 0
						&& enTickList.get(1).getSpeed() != 0
						&& velDrop > 2
						&& (enemyPos.x < 19.0 || enemyPos.x > GHUtils.battleFieldWidth - 19.0 || 
								enemyPos.y < 19.0 || enemyPos.y > GHUtils.battleFieldHeight - 19.0)) {

					// Wallhit
					energyDropCorrection += Rules.getWallHitDamage(velDrop); 
				}
			}

			// For example, energy going from 100 to 97.9 with no correction gives power 2.1.
			enemyFirePower = enTickList.get(1).getEnergy() - (enTickList.get(0).getEnergy() + energyDropCorrection);

			//now we might also have some excessive wallhit damage (bullet close to wall that didn't hit)
			if (enemyFirePower < 0.09 && enTickList.get(0).getEnergy() > 0.01) {
				enemyFirePower = 0;
			}

			// clip enemy energy drop
			if (enemyFirePower > Rules.MAX_BULLET_POWER) {
				enemyFirePower = Rules.MAX_BULLET_POWER;
			}    
		}// end if timetofire ok

		// The correction and the collision flag are cleared on every call, so this must be called
		// once per tick after the scan.
		energyDropCorrection = 0;
		enemyHitMe = false;

		if (enemyFirePower != 0){
			//we know timetofire, now add enemyfirewave
			EnFireEval.addFired(currTime - fireWindowOpen, enemyFirePower);

			// Gun heat is 1 + power/5. At power 3 and cooling 0.1 that is 1.6 / 0.1 = 16 ticks.
			fireWindowOpen = currTime + (long)(Rules.getGunHeat(enemyFirePower)/GHUtils.gunCoolingRate);
		}
		return enemyFirePower;
	}//end checkenemyfired

	public static int getCollisions() {
		return enemyCollision;
	}

	/**
	 * This is always false before tick 32. The non-short-circuit | makes every EnFireEval call
	 * run.
	 */
	public static boolean useShortDistance() {
		if(currTime < 32){
			return false;
		}
		return(EnFireEval.isPeaShooter() && myTickList.get(0).getEnergy() > 1 && (
				myTickList.get(0).getEnergy() * 3 > enTickList.get(0).getEnergy()))
				| EnFireEval.isRobot() | EnFireEval.isPacifist(currTime - fireWindowOpen);
	}


	public static double getHitRate(){
		if(bullhit == 0) return 0;
		return ((double)bullhit)/(bullhit + bullmis);
	}
	public static double getEnemyHitRate(){
		if (enemyfired == 0) return 0;
		return ((double)enemyhitme)/enemyfired;
	}

	public static boolean checkUseBulletShadows(){
		//uses the enemy_hit_rate from previous round to determine whether bulletshadows will be used next round
		//threshold 0.11 before round 10, 0.095 after; never before round 3
		boolean useBulletShadows = true;
		if (battleRound < 10){
			if (getEnemyHitRate() < 0.11){
				useBulletShadows = false;
			}
		}
		else if (getEnemyHitRate() < 0.095){
			useBulletShadows = false;
		}

		if (battleRound < 3){
			useBulletShadows = false;
		}
		return useBulletShadows;

	}


	/**
	 * This is seen from the enemy's position and bearing one tick back, using my direction at that
	 * tick. The mirrored side is checked only when nothing is found ahead, and no bin 5 is
	 * produced.
	 */
	public static int getMyWallBin(){
		double bearingOffset = Math.asin(Rules.MAX_VELOCITY / Rules.getBulletSpeed(
				enemyFirePower));
		int wallBin = 0;
		//use the direction I was moving
		int direction = getDirection(1);
		for (int i = 0; i < 74; i++) {
			//start firing at maximal angle (73) till very convex field (0) AND mirror
			if (!GHUtils.moveField.contains(GHUtils.doProjectPos(getEnemyPos(
					1), getEneBearing(1)
					+ direction
					* (i / 74.0)
					* bearingOffset, getDistance(0)))) {
				wallBin = (i < 37) ? 1
						: 2;
				break;
			}
		}
		if (wallBin == 0) {
			for (int i = 0; i < 74; i++) {
				//start firing at maximal angle (73) till very convex field (0) AND mirror
				if (!GHUtils.moveField.contains(GHUtils.doProjectPos(getEnemyPos(
						1), getEneBearing(1)
						- direction
						* (i / 74.0)
						* bearingOffset, getDistance(0)))) {
					wallBin = (i < 37) ? 3
							: 4;
					break;
				}
			}
		}
		myWallBin = wallBin;
		return myWallBin;	       
	}

	public static void addEnFired(double firePower, boolean hitYou){
		enemyfired++;
		if (hitYou) {
			enemyhitme++;
		}
	}


	public static void printStats() {
		if (battleRound + 1 == battleSize) {
			if(wallhitdam > 0){
				System.out.println ("Wall hits  : "+wallhit);
				System.out.println ("Wallhitdam : "+wallhitdam);
			}
			System.out.println("Bullet hit bullet: " + b_hit_b);
		}
		System.out.println("Robot collisions: " + enemyCollision);

		if (enemyfired > 0) {
			System.out.println("Enemy hitrate: " + enemyhitme + "/" + enemyfired + "  "
					+ Math.round(enemyhitme * 10000 / enemyfired) / 100.0);
		}
		if (bullmis + bullhit > 0) {
			System.out.print("BulletStats: " + bullhit);
			System.out.print("/" + (bullhit + bullmis));
			System.out.println("   [" + (bullhit * 100f / (bullhit + bullmis))
					+ "%]");
		}

	}



	//******************** GFTBASE INTERFACES ***********************
	public static Point2D.Double getMyPos(){
		return myPos;
	}
	public static Point2D.Double getEnemyPos () {
		return enemyPos;
	}
	public static Point2D.Double getMyNextPos(){
		return myNextPos;
	}
	public static Point2D.Double getEnemyNextPos(){
		return enemyNextPos;
	}
	
	public static Point2D.Double getMyPos(int index){
		return myTickList.get(index).getPosition();
	}
	public static Point2D.Double getEnemyPos (int index) {
		return enTickList.get(index).getPosition();
	}
	
	

	public static double getMySpeed (){
		return mySpeed;
	}

	public static double getAbsBearing (int index){
		return myTickList.get(index).getAbsBearing();
	}
	public static double getHeading (int index){
		return myTickList.get(index).getHeading();
	}
	public static double getDistance (int index){
		return myTickList.get(index).getDistance();
	}
	public static double getDistance(){
		return enDistance;
	}
	public static int getDirection (int index){
		return myTickList.get(index).getDirection();
	}
	public static int getMyAccBin(int index){
		return myTickList.get(index).getAccBin();
	}
	public static int getMyVelBin(int index){
		return myTickList.get(index).getVelBin();
	}
	public static int getMyWallBin(int index){
		return myTickList.get(index).getWallBin();
	}
	public static int getMyDL14Bin(int index){
		return myTickList.get(index).getDL14Bin();
	}
	public static double getMyFirePower(){
		return myFirePower;
	}
	/**
	 * @param myFirePower the myFirePower to set
	 */
	public static void setMyFirePower(double myFirePower) {
		TickState.myFirePower = myFirePower;
	}
	
	public static double getEnSpeed(int index){
		return enTickList.get(index).getSpeed();
	}
	public static double getEnSpeed(){
		return enSpeed;
	}
	
	public static double getEnSpeedSign(){
		return enSpeedSign;
	}


	public static double getEneBearing(int index){
		return enTickList.get(index).getAbsBearing();
	}
	public static double getEneBearing(){
		// Unlike getEneBearing(int), this value is not normalized.
		return absBearing + Math.PI;
	}
	public static double getEnHeading(int index){
		return enTickList.get(index).getHeading();
	}
	public static double getEnEnergy(int index){
		return enTickList.get(index).getEnergy();
	}
	public static double getAssFirePower(){
		return enemyAssumedFirePower;
	}
	public static int getEnDirection (int index){
		return enTickList.get(index).getDirection();
	}
	public static int getEnAccBin(){
		return enAccBin;
	}
	public static int getEnVelBin(){
		return enVelBin;
	}
	public static int getEnWallBin(){
		return enWallBin;
	}
	public static int getEnDL14Bin(){
		return enDL14Bin;
	}
	
	public static boolean isSittingDuck(){
		return sittingDuck;
	}

}
