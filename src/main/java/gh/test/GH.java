package gh.test;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import gh.test.ghmove.SurfStat;
import gh.test.ghutils.EnemyWave;
import gh.test.ghutils.GHUtils;
import gh.test.ghutils.GunBullets;
import gh.test.ghutils.GunWave;
import gh.test.ghutils.TickState;
import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * The robot Robocode loads. It sets the utilities going every round and feeds them every tick.
 *
 */

public class GH extends AdvancedRobot {
	// SurfStat's stats are static, so this one instance serves every round.
	private static SurfStat surfStat = new SurfStat();
	// The gun's statistics, static like SurfStat's so they last the battle: the visits of each bin
	// per enemy segment (acceleration, lateral velocity, wall, distance of the last 14 ticks).
	private static double[][][][][] gunStats = new double[GHUtils.GACCSEG][GHUtils.GVELSEG][GHUtils.GWALLSEG][GHUtils.GDL14SEG][GHUtils.GBINS];
	// A new robot instance starts every round, so these start false each round.
	private boolean seen, scanned;
	private ArrayList<EnemyWave> enemyWaves = new ArrayList<EnemyWave>();
	private ArrayList<GunWave> gunWaves = new ArrayList<GunWave>();
	private int surfDirection = 1;

	public void run() {
		GHUtils.setBattleFieldSize(getBattleFieldWidth(), getBattleFieldHeight());
		GHUtils.setGunCoolingRate(getGunCoolingRate());
		GHUtils.setRoundNumber(getRoundNum());
		TickState.reset(this);
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		while (true) {
			if (!scanned) {
				// search (or find back) the enemy
				setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
				if (seen) {
					TickState.simulatedScannedRobot(this);
				}
			}
			// once per tick, after the scan
			double enemyFirePower = TickState.doCheckEnemyFired();
			// after the enemy died no scan updates my heading, which setBackAsFront reads
			if (seen && getOthers() > 0) {
				if (enemyFirePower > 0) {
					addEnemyWave(enemyFirePower);
				}
				if (GunBullets.checkActiveBullets()) {
					for (EnemyWave wave : enemyWaves) {
						GunBullets.addShadows(wave);
					}
				}
				doSurf();
				doGun();
			}
			scanned = false;
			execute();
		}
	}

	/**
	 * The enemy fired one tick back, from where it was then, at me as I was then.
	 */
	private void addEnemyWave(double power) {
		EnemyWave wave = new EnemyWave();
		wave.fireTime = TickState.currTime - 1;
		wave.bulletVelocity = Rules.getBulletSpeed(power);
		wave.fireLocation = TickState.getEnemyPos(1);
		wave.HOTAngle = TickState.getEneBearing(1);
		wave.direction = TickState.getDirection(1);
		wave.myVelocityBin = TickState.getMyVelBin(1);
		wave.myAccelerationBin = TickState.getMyAccBin(1);
		wave.myDistLast14Bin = TickState.getMyDL14Bin(1);
		wave.myNearWallBin = TickState.getMyWallBin();
		wave.setRisks(surfStat.binDanger(wave));
		GunBullets.addNewWave(wave);
		enemyWaves.add(wave);
	}

	/**
	 * Surfs the wave that hits first, or a virtual one fired now: orbiting either way or stopping,
	 * whichever ends in the least dangerous bin. Until a hit is recorded every danger is 0, and the
	 * robot keeps orbiting the way it goes.
	 */
	private void doSurf() {
		EnemyWave surfWave = null;
		for (int i = enemyWaves.size() - 1; i >= 0; i--) {
			EnemyWave wave = enemyWaves.get(i);
			wave.updateStatus(getTime(), TickState.getMyPos());
			if (wave.checkPassed()) {
				TickState.addEnFired((20 - wave.bulletVelocity) / 3, false);
				enemyWaves.remove(i);
			} else if (wave.checkActive() && (surfWave == null || wave.getHitTime() < surfWave.getHitTime())) {
				surfWave = wave;
			}
		}
		if (surfWave == null) {
			surfWave = new EnemyWave();
			surfWave.setVirtDefault();
			surfWave.fireTime = TickState.currTime;
			surfWave.fireLocation = TickState.getEnemyPos();
			surfWave.HOTAngle = TickState.getEneBearing();
			surfWave.direction = TickState.getDirection(0);
		}
		int bestDirection = surfDirection;
		double bestDanger = Double.POSITIVE_INFINITY;
		for (int direction : new int[] {surfDirection, -surfDirection, 0}) {
			Point2D.Double pos = predictPosition(surfWave, direction);
			int bin = inBins(surfWave.getHittedBin(pos));
			double danger = surfWave.checkDanger(bin, TickState.checkUseBulletShadows());
			if (danger < bestDanger) {
				bestDanger = danger;
				bestDirection = direction;
			}
		}
		if (bestDirection != 0) {
			surfDirection = bestDirection;
		}
		GHUtils.setBackAsFront(this, goAngle(surfWave, TickState.getMyPos(), surfDirection), bestDirection);
	}

	// getHittedBin may return -18..54: kept within 0..MBINS-1
	private static int inBins(int bin) {
		return Math.max(0, Math.min(GHUtils.MBINS - 1, bin));
	}

	/**
	 * The wall smoothed angle to orbit the wave's source in the given direction, turned in toward
	 * it when TickState asks for a short distance.
	 */
	private double goAngle(EnemyWave wave, Point2D.Double pos, int direction) {
		double orbit = Math.PI / 2 + (TickState.useShortDistance() ? 0.4 : 0);
		return GHUtils.wallSmoothing(pos, GHUtils.doGetAngle(wave.fireLocation, pos) + direction * orbit);
	}

	/**
	 * My position when the wave reaches me, driving as setBackAsFront does: the given orbit
	 * direction at full speed, or stopping when it is 0.
	 */
	private Point2D.Double predictPosition(EnemyWave wave, int direction) {
		Point2D.Double pos = TickState.getMyPos();
		double heading = getHeadingRadians();
		double velocity = getVelocity();
		long time = getTime();
		while (wave.getWaveDistance(time) < wave.fireLocation.distance(pos)) {
			if (direction == 0) {
				velocity = Math.signum(velocity) * Math.max(0, Math.abs(velocity) - Rules.DECELERATION);
			} else {
				double turn = Utils.normalRelativeAngle(goAngle(wave, pos, direction) - heading);
				double mturn = Math.atan(Math.tan(turn));
				double maxTurn = Rules.getTurnRateRadians(velocity);
				heading += Math.max(-maxTurn, Math.min(maxTurn, mturn));
				double ahead = (turn == mturn) ? 1 : -1;
				velocity = Math.max(-Rules.MAX_VELOCITY, Math.min(Rules.MAX_VELOCITY, velocity
						+ ahead * (velocity * ahead < 0 ? Rules.DECELERATION : Rules.ACCELERATION)));
			}
			pos = GHUtils.doProjectPos(pos, heading, velocity);
			time++;
		}
		return pos;
	}

	/**
	 * Fires on the aim set last tick when the gun is cool and on target, learns from the gun waves
	 * that passed the enemy, and aims at the most visited bin of the enemy's segment.
	 */
	private void doGun() {
		for (int i = gunWaves.size() - 1; i >= 0; i--) {
			GunWave wave = gunWaves.get(i);
			if (wave.wavepasscheck()) {
				double[] stats = gunStats[wave.accelerationBin][wave.vlateralBin][wave.wallProxBin][wave.dist14Bin];
				for (int bin = wave.getminbin(); bin <= wave.getmaxbin(); bin++) {
					stats[bin]++;
				}
				gunWaves.remove(i);
			}
		}
		double power = Math.min(2.0, getEnergy() / 10);
		if (getGunHeat() == 0 && Math.abs(getGunTurnRemainingRadians()) < Math.atan(GHUtils.HALFBOTWIDTH / TickState.getDistance())) {
			Bullet bullet = setFireBullet(power);
			if (bullet != null) {
				GunBullets.addBullet(bullet);
				TickState.setMyFirePower(power);
				TickState.gunfired++;
			}
		}
		GunWave wave = new GunWave();
		wave.fireTime = (int) TickState.currTime;
		wave.bulletVelocity = Rules.getBulletSpeed(power);
		wave.maxEscAngle = Math.asin(Rules.MAX_VELOCITY / wave.bulletVelocity);
		wave.fireLocation = TickState.getMyPos();
		wave.HOTAngle = TickState.getAbsBearing(0);
		wave.direction = TickState.getEnDirection(0);
		wave.accelerationBin = TickState.getEnAccBin();
		wave.vlateralBin = TickState.getEnVelBin();
		wave.wallProxBin = TickState.getEnWallBin();
		wave.dist14Bin = TickState.getEnDL14Bin();
		gunWaves.add(wave);

		double[] stats = gunStats[wave.accelerationBin][wave.vlateralBin][wave.wallProxBin][wave.dist14Bin];
		int bestBin = GHUtils.GMIDBIN;
		for (int bin = 0; bin < GHUtils.GBINS; bin++) {
			if (stats[bin] > stats[bestBin]) {
				bestBin = bin;
			}
		}
		// bin to angle as GunWave.wavepasscheck maps it
		double angle = wave.HOTAngle + wave.direction * ((bestBin - (GHUtils.GBINS - 1) / 2.0) / ((GHUtils.GBINS - 1) / 2.0)) * wave.maxEscAngle;
		setTurnGunRightRadians(Utils.normalRelativeAngle(angle - getGunHeadingRadians()));
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		TickState.onScannedRobot(this, e);
		TickState.doCheckRadar(this);
		seen = scanned = true;
	}

	public void onBulletHit(BulletHitEvent e) {
		TickState.onBulletHit(this, e);
	}

	public void onBulletMissed(BulletMissedEvent e) {
		TickState.onBulletMissed(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		TickState.onBulletHitBullet(e);
	}

	/**
	 * Finds the wave that carried the bullet, by its speed and the distance it travelled, and
	 * records the bins my body covered where the bullet hit.
	 */
	public void onHitByBullet(HitByBulletEvent e) {
		TickState.onHitByBullet(e);
		Bullet b = e.getBullet();
		Point2D.Double hit = new Point2D.Double(b.getX(), b.getY());
		for (EnemyWave wave : enemyWaves) {
			double distance = wave.fireLocation.distance(hit);
			if (Math.abs(wave.bulletVelocity - b.getVelocity()) < 0.01
					&& Math.abs(wave.getWaveDistance(getTime()) - distance) < 2 * wave.bulletVelocity) {
				double angle = GHUtils.doGetAngle(wave.fireLocation, hit);
				double halfWidth = Math.atan(GHUtils.HALFBOTWIDTH / distance);
				int bin1 = wave.getHittedBin(angle - halfWidth);
				int bin2 = wave.getHittedBin(angle + halfWidth);
				surfStat.recordHit(inBins(Math.min(bin1, bin2)), inBins(Math.max(bin1, bin2)),
						wave.myVelocityBin, wave.myNearWallBin, wave.myAccelerationBin, wave.myDistLast14Bin);
				TickState.addEnFired(b.getPower(), true);
				enemyWaves.remove(wave);
				break;
			}
		}
	}

	public void onHitRobot(HitRobotEvent e) {
		TickState.onHitRobot(e);
	}

	public void onHitWall(HitWallEvent e) {
		TickState.onHitWall(e);
	}

	public void onRoundEnded(RoundEndedEvent e) {
		TickState.printStats();
		surfStat.printSegStats();
	}
}
