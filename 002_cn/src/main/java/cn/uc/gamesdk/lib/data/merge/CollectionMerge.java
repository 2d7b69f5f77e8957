/*
 * Merges two or more data sources into one set with one entry per key, and writes that set back
 * into every source. Each source is read into an Army, which is a key-to-Candidate map with keys
 * from the ItemSelector. mergeArmies then rotates the armies so each one in turn duels its
 * candidates against the others by key. The selector's compare picks the survivor, and onReplaced
 * can drop it. Survivors collect in one shared Army, which applyWinners can trim to the limit
 * before replacing every source's content. setItemSelector must be called before run.
 */
package cn.uc.gamesdk.lib.data.merge;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 数据集合合并器（在算法中会用到“兵力”等术语，所以此处使用“战争”术语）.
 * 
 * @param <T>
 *            源数据集合类型.
 */
public class CollectionMerge<T> {
	// /////////////// setup ///////////////
	/**
	 * 待合并的数据源集合.不要有重复的元素
	 */
	private IDataSource<T>[] dataSources;

	/**
	 * 集合的过滤（排除）和排序选择器
	 */
	private ItemSelector<T> itemSelector;

	// / limitation ... ///
	/**
	 * 合并后最大的元素个数.
	 */
	private int limit = Integer.MAX_VALUE;

	/**
	 * Orders the winners when trimming to limit; when it is null, RowComparator falls back to
	 * itemSelector.
	 */
	private Comparator<T> limitComparator;

	// //////////////////////////////

	/**
	 * 构造方法.
	 * 
	 * @param dataSources
	 *            待合并的数据集合，至少有2个集合.<br>
	 *            参数1是第一个数据集合，参数2是第二个，以此类推. <br>
	 */
	public CollectionMerge(IDataSource<T>... dataSources) {
		this.dataSources = dataSources;
		// At least two sources are required; null or a single source throws
		// IllegalArgumentException.
		boolean argsLegal = (this.dataSources != null && this.dataSources.length > 1);
		Check.d(argsLegal);
		if (!argsLegal)
			throw new IllegalArgumentException("Param dataSources is illegal");
		IDataSource<T> prev = this.dataSources[0];
		// Only neighbouring entries are compared, so the same source passed at non-adjacent
		// positions is not caught here.
		for (int i = 1; i < this.dataSources.length; i++) {
			Check.d(prev != this.dataSources[i], "Are you kidding me.");
			prev = this.dataSources[i];
		}
	}

	// /////////////// APIs ///////////////
	/**
	 * 为合并数据池设置规则.
	 * 
	 * @param itemSelector
	 *            规则.
	 */
	public void setItemSelector(ItemSelector<T> itemSelector) {
		this.itemSelector = itemSelector;
		Check.d(this.itemSelector != null);
	}

	/**
	 * 控制合并后的集合最大个数.
	 * 
	 * @param limit
	 *            最大值.
	 * @param limitComparator
	 *            超出上限时用于排序的比较器，为 null 时使用 itemSelector.
	 */
	public void setLimitation(int limit, Comparator<T> limitComparator) {
		this.limit = limit;
		this.limitComparator = limitComparator;
		Check.d(this.limit > 0);
	}

	/**
	 * 开始合并.<br>
	 * <ol type="1">
	 * <li>首先构造“兵力” 。 每个数据集合构造一支兵力。</li>
	 * <li>让兵力们依照选拔规则相互对决，胜出的数据汇集到总地盘。</li>
	 * <li>用总地盘的数据替换各原始数据集合。</li>
	 * </ol>
	 */
	public void run() {
		Check.d(this.itemSelector != null, "You must call setItemSelector method before run.");
		if (this.itemSelector != null) {
			LinkedList<Army> armies = createArmies();

			Check.d((armies.size() == this.dataSources.length));

			// 开始各集合兵力对撕
			Army totalArmy = mergeArmies(armies);
			applyWinners(totalArmy);
		}
	}

	/**
	 * 构造各个集合的兵力.<br>
	 * 每个数据集合构造一支兵力.
	 * 
	 * @return 兵力集合.(个数等于“每个数据集合构造一支兵力”中数据集合的个数)
	 */
	private LinkedList<Army> createArmies() {
		LinkedList<Army> armies = new LinkedList<Army>();
		int dataSourceIndex = 0;
		for (IDataSource<T> dataSource : this.dataSources) {
			Collection<T> result = dataSource.read();
			// The position of the source in the array becomes the armyId, which also indexes each
			// Candidate's lostInArmies.
			armies.add(new Army(buildCandidates(result, dataSourceIndex)));
			++dataSourceIndex;
		}
		return armies;
	}

	/**
	 * 将数据列表转换为符合规则的集合.
	 * 
	 * @param rows
	 *            原始数据集合.
	 * @param armyID
	 *            该兵力ID.
	 * @return 返回兵力的数据集合.
	 */
	private Map<Object, Candidate> buildCandidates(Collection<T> rows, int armyID) {
		Map<Object, Candidate> map = new HashMap<Object, CollectionMerge<T>.Candidate>();
		if (rows != null) {
			for (T row : rows) {
				// 必须要有标示
				Object id = this.itemSelector.getKey(row);
				Check.d(id != null);
				// Rows that share a key within one source collapse to the last one read, because
				// put replaces the earlier entry.
				map.put(id, new Candidate(id, row, armyID));
			}
		}
		return map;
	}

	/**
	 * 合并兵力.<br>
	 * 依次取队首兵力与队列中的各兵力对决，胜出的数据收集到总地盘中.
	 * 
	 * @param armies
	 *            兵力集合.
	 * @return 胜出数据组成的总地盘.
	 */
	private Army mergeArmies(Queue<Army> armies) {
		Army winnersHome = new Army(new HashMap<Object, Candidate>());
		final int armySize = this.dataSources.length;
		// others is the same queue, so after poll it holds every army except the current one. With
		// sources 0, 1, 2 the queue goes [0,1,2], then 0 fights [1,2]; [1,2,0], then 1 fights
		// [2,0]; [2,0,1], then 2 fights [0,1].
		Queue<Army> others = armies;
		for (int i = 0; i < armySize; i++) {
			Army army = armies.poll();
			army.resolveAgainst(others, winnersHome);
			armies.offer(army);
		}
		return winnersHome;
	}

	private void applyWinners(Army winnersHome) {
		boolean resultOverLimit;
		final int armyCount = this.dataSources.length;
		// limit defaults to Integer.MAX_VALUE, so trimming only happens after setLimitation.
		resultOverLimit = (winnersHome.candidates.size() > limit);
		List<Candidate> winners = new ArrayList<Candidate>(winnersHome.candidates.values());
		if (resultOverLimit) {
			// 数据过多，需要剔除
			Collections.sort(winners, new RowComparator());
			CollectionUtil.removeRange(winners, limit, winners.size());
		}
		Collection<T> originalDatas = toRows(winners);
		// Every source is emptied and then given the same winner list, so all sources end up
		// holding identical rows.
		for (int i = 0; i < armyCount; i++) {
			this.dataSources[i].removeAll();
			this.dataSources[i].update(originalDatas);
		}
	}

	private Collection<T> toRows(Collection<Candidate> soldiers) {
		ArrayList<T> result = new ArrayList<T>(soldiers.size());
		for (Candidate soldier : soldiers) {
			result.add(soldier.row);
		}
		return result;
	}

	/**
	 * 数据+兵力规则的代表.<br>
	 * 数据被哪个兵力吃掉能够记录在类中.<br>
	 */
	private class Candidate {
		/**
		 * 位置标示.
		 */
		Object key;
		/**
		 * 数据.
		 */
		T row;
		/**
		 * 属于哪个兵力.
		 */
		int armyId;
		/**
		 * 在哪个兵力（集合）中胜利过.<br>
		 * 必须和兵力的个数相同.
		 */
		int[] lostInArmies;
		/**
		 * 是否已经存活.<br>
		 * 在战争过程中，有的战士可能被淘汰。
		 */
		boolean alive = true;

		/**
		 * 是否已处理过.
		 */
		boolean settled;

		Candidate(Object id, T data, int armyID) {
			// Sized to the number of sources so any armyId can be marked.
			this.lostInArmies = new int[dataSources.length];
			this.key = id;
			this.row = data;
			this.armyId = armyID;
		}

		/**
		 * 和 army 兵力进行对抗.
		 * 
		 * @param army
		 *            另一方兵力.
		 * @return 最终存活的数据.
		 */
		private Candidate contest(Army army) {
			Candidate result = this;
			// An empty opposing army has nothing to duel, so onReplaced(null, row) alone decides
			// whether this candidate stays alive. A key missing from a non-empty army leaves the
			// candidate unchanged.
			if (army.isEmpty()) {
				alive = !itemSelector.onReplaced(null, row);
			} else {
				Candidate enemy = army.candidateFor(key);
				if (enemy != null) {
					result = duelWith(enemy);
				}
			}
			return result;
		}

		/**
		 * 自身和敌方执行击杀动作.
		 * 
		 * @param enemy
		 *            敌方（另一个关联的兵力）.
		 */
		private Candidate duelWith(Candidate enemy) {
			Candidate result = this;
			// When compare(enemy.row, row) is zero or positive this candidate survives, so ties go
			// to this side. onReplaced returning true still marks the survivor as not alive.
			int result1 = itemSelector.compare(enemy.row, row);
			if (result1 >= 0) {
				alive = !itemSelector.onReplaced(enemy.row, row);
				inheritLosses(enemy);
			} else {
				enemy.alive = !itemSelector.onReplaced(row, enemy.row);
				enemy.inheritLosses(this);
				result = enemy;
			}
			return result;
		}

		/**
		 * 当前是否处于存活状态.
		 * 
		 * @return true 存活.
		 */
		private boolean isAlive() {
			return this.alive;
		}

		/**
		 * 在脚下标示被敌Ta击杀的记录.
		 * 
		 * @param enemy
		 *            敌方（另一个关联的兵力）.
		 */
		private void inheritLosses(Candidate enemy) {
			// 继承被其他兵力击杀的记录
			this.lostInArmies = enemy.lostInArmies;
			// The winner now holds the same array object as the loser, and the loser's armyId is
			// marked on it.
			this.lostInArmies[enemy.armyId] = 1;
		}

		/**
		 * 脚下的兵是否被指定兵力消灭.
		 * 
		 * @param armyID
		 *            兵力的唯一标示.
		 * @return true 为被消灭状态.
		 */
		@SuppressWarnings("unused")
		private boolean isLostIn(int armyID) {
			return (this.lostInArmies[armyID] == 1);
		}

		@Override
		public String toString() {
			return "{" + row.toString() + ", Loosers : " + Arrays.toString(lostInArmies) + "}";
		}
	}

	/**
	 * 兵力模型.<br>
	 * 记录所统治的数据和存活状态.
	 */
	private class Army {
		Map<Object, Candidate> candidates;

		Army(Map<Object, Candidate> candidates) {
			this.candidates = candidates;
		}

		private boolean isEmpty() {
			return (this.candidates == null || this.candidates.isEmpty());
		}

		private Candidate candidateFor(Object key) {
			Check.d(!isEmpty());
			return this.candidates.get(key);
		}

		private void addCandidate(Candidate winner) {
			candidates.put(winner.key, winner);
		}

		/**
		 * 和另一坨兵力开始对撕.
		 * 
		 * @param otherArmies
		 *            另一坨兵力.
		 * @param winnersHome
		 *            对撕后的结果集合.
		 */
		private void resolveAgainst(Queue<Army> otherArmies, Army winnersHome) {
			List<Candidate> challengers = new ArrayList<Candidate>(this.candidates.values());
			for (Candidate challenger : challengers) {
				if (!challenger.settled) {
					Candidate winner = challenger;
					for (Army army : otherArmies) {
						// contest is called on the current survivor, so a candidate that beat the
						// challenger carries on against the remaining armies.
						winner = challenger.contest(army);
						if (winner != challenger) {
							// Settled candidates are skipped when their own army's turn comes in
							// mergeArmies.
							challenger.settled = true;
							challenger = winner;
						}
					}
					// Marking the final survivor settled keeps its own army from fighting it
					// again; only survivors still alive are kept.
					winner.settled = true;
					if (winner.isAlive()) {
						winnersHome.addCandidate(winner);
					}
				}
			}
		}
	}

	private class RowComparator implements Comparator<Candidate> {
		/**
		 * Chosen when the comparator is created in applyWinners, so a limitComparator set earlier
		 * applies; without one, itemSelector is cast to Comparator.
		 */
		Comparator<T> rowComparator = (limitComparator == null) ? (Comparator<T>) itemSelector : limitComparator;

		@Override
		public int compare(Candidate lhs, Candidate rhs) {
			return compareRows(lhs, rhs);
		}

		public int compareRows(Candidate lhs, Candidate rhs) {
			return rowComparator.compare(lhs.row, rhs.row);
		}
	}

	private class ArmyFilter implements CollectionUtil.Predicate<Candidate> {
		@SuppressWarnings("unused")
		private int armyId;

		@Override
		public boolean test(Candidate obj) {
			return isInArmy(obj);
		}

		public boolean isInArmy(Candidate soldier) {
			// Matches candidates from armyId that are still alive.
			return (armyId == soldier.armyId && soldier.isAlive());
		}
	}
}
