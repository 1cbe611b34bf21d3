package gh.test.ghmove;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import gh.test.ghutils.EnemyWave;

class SurfStatTest {

	// SurfStat's stats are static: this is the one test that records hits
	@Test
	void hitsWeighNeighboursAndSegmentsWithTooFewHitsFallBack() {
		SurfStat stat = new SurfStat();
		EnemyWave wave = new EnemyWave();	// all four segment bins 0
		// before any hit every bin is equally safe
		assertEquals(0, stat.binDanger(wave, 18));

		stat.recordHit(18, 18, 0, 0, 0, 0);
		// one hit: every segment falls back to the unsegmented ratio / 10, the wall one at .6
		double[] danger = stat.binDanger(wave);
		assertEquals(3.6 * 0.1, danger[18], 1e-9);
		assertEquals(3.6 * 0.06, danger[17], 1e-9);
		assertEquals(3.6 * 0.06, danger[19], 1e-9);
		assertEquals(3.6 * 0.02, danger[16], 1e-9);
		assertEquals(3.6 * 0.02, danger[20], 1e-9);
		assertEquals(0, danger[15], 1e-9);

		// three hits: velocity, acceleration and distance segments count, the wall one needs four
		stat.recordHit(18, 18, 0, 0, 0, 0);
		stat.recordHit(18, 18, 0, 0, 0, 0);
		assertEquals(3 * 1.0 + 0.6 * 0.1, stat.binDanger(wave, 18), 1e-9);
		stat.recordHit(18, 18, 0, 0, 0, 0);
		assertEquals(3 * 1.0 + 0.6, stat.binDanger(wave, 18), 1e-9);

		// hits at the edges stay within the bins; another segment still falls back
		stat.recordHit(0, 1, 1, 1, 1, 1);
		stat.recordHit(35, 36, 1, 1, 1, 1);
		wave.myVelocityBin = wave.myNearWallBin = wave.myAccelerationBin = wave.myDistLast14Bin = 1;
		assertEquals(3.6 * 0.6 / 6 / 10, stat.binDanger(wave, 2), 1e-9);
	}
}
