/*
 * Keeps the robot's own Bullets in a static list, newest at index 0, and marks the bins of an
 * EnemyWave whose path they cross as shadowed. reset must run first, because it creates the list.
 * checkActiveBullets drops inactive bullets and reports whether a bullet has been added since
 * addShadows last ran. addShadows applies the newest bullet and clears that flag. addNewWave
 * applies every bullet, except the newest while the flag is set.
 */
package gh.test.ghutils;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.Bullet;

/**
 * This holds shaddow info from bullet status.
 *
 */

public class GunBullets {
	private static ArrayList<Bullet> bullets;
	private static boolean newbullet;

	public static void reset() {
		newbullet = false;
		if (bullets==null) {
			bullets = new ArrayList<Bullet>();
		} else {
			bullets.clear();
		}
	}

	public static void addBullet(Bullet b) {
		bullets.add(0, b);
		newbullet = true;
	}

	public static boolean checkActiveBullets() {
		for (int i= bullets.size()-1; i>=0; i--) {
			Bullet b = bullets.get(i);
			if(!b.isActive()) {
				bullets.remove(i);
			}
		}
		return(newbullet);
	}

	public static void addShadows(EnemyWave gunwave) {
		if (bullets.size()>0) {
			calcShadow(gunwave, bullets.get(0));
		}
		newbullet = false;
	}

	public static void addNewWave(EnemyWave gunwave) {
		for (int i=bullets.size()-1; i>=0; i--) {
			if (i!=0 || !newbullet) {
				calcShadow(gunwave, bullets.get(i));
			}
		}
	}

	private static void calcShadow(EnemyWave gunwave, Bullet b) {
		double bulletDistance;
		Point2D.Double bulletLoc = new Point2D.Double();
		Point2D.Double nextBulletLoc = new Point2D.Double();
		boolean hit = false;
		long offset = 0;

		bulletLoc.setLocation(b.getX() , b.getY());
		// The reference distance is from TickState.getMyPos() to the wave origin, less half a bot
		// width; the bullet and wave must both still be short of it.
		bulletDistance = TickState.getMyPos().distance(gunwave.fireLocation) - GHUtils.HALFBOTWIDTH;
		// bullet is already beyond the wave's reach
		if (TickState.getMyPos().distance(bulletLoc)>bulletDistance) {
			return;
		}
		// wave has already travelled past that distance
		if (gunwave.getWaveDistance(TickState.currTime)>bulletDistance) {
			return;
		}
		// at wave time will the bullet travel on and kill the wave??
		while (!hit) {
			// Steps the bullet along its heading one tick at a time. It counts as a hit once the
			// bullet is closer to fireLocation than the wave radius at that tick.
			offset++;

			nextBulletLoc=GHUtils.doProjectPos(bulletLoc, b.getHeadingRadians(), b.getVelocity()*offset);
			// give up after 100 ticks
			if (offset>=100) {
				System.out.println("Never ever hit the bullet the wave . . .");
				return;
			}
			// bullet reach the wave
			if (gunwave.fireLocation.distance(nextBulletLoc)<gunwave.getWaveDistance(TickState.currTime+offset)) {
				hit=true;
				break;
			}
			// if we pass enemy already, give up
			if (TickState.getMyPos().distance(nextBulletLoc) > bulletDistance) {
				// Setting offset to 100 makes the test below skip shading.
				offset = 100;
				break;
			}
		}

		if (offset <100) {
			// set shadow
			Point2D.Double bulletEntHit = nextBulletLoc;
			// The shadow spans the bins between the bullet position at the hit tick and one tick
			// earlier. Bins outside 0..MBINS-1 are skipped, since getHittedBin can return -18..54.
			Point2D.Double bulletExitHit = GHUtils.doProjectPos(bulletLoc, b.getHeadingRadians(), (offset-1)*b.getVelocity());
			int entBinH = gunwave.getHittedBin(bulletEntHit);
			int exitBinH = gunwave.getHittedBin(bulletExitHit);
			int firstBinH = Math.min(entBinH, exitBinH);
			int lastBinH = Math.max(entBinH, exitBinH);
			for(int i=firstBinH; i<=lastBinH; i++) {
				if (i>=0 && i < GHUtils.MBINS) {
					gunwave.binshadow[i] = 1.0;
				}
			}

		}
		return;
	}
}
