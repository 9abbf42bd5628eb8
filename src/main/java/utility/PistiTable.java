package utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * One Pisti game: the deck, the hands, the pile (its last card on top), each player's taken cards
 * and Pistis, whose turn it is, and the bet and pot. Player 0 is the user. In a partnership
 * players 0 and 2 (side 0) play against 1 and 3 (side 1); otherwise each player is a side.
 */
public class PistiTable {
	public static final int PLAYED = 0, TAKEN = 1, PISTI = 2;
	private static final int JACK = 11;
	public int players;
	public boolean partnership;
	public long bet, pot;
	public ArrayList<PistiCard> deck = new ArrayList<PistiCard>();
	public ArrayList<PistiCard> pile = new ArrayList<PistiCard>();
	public ArrayList<PistiCard>[] hands, taken;
	public int[] pistis, pistiPoints;
	public int turn = 0, lastTaker = -1;

	@SuppressWarnings("unchecked")
	public PistiTable(int players, boolean partnership, long bet, long pot) {
		this.players = players;
		this.partnership = partnership;
		this.bet = bet;
		this.pot = pot;
		hands = new ArrayList[players];
		taken = new ArrayList[players];
		for (int p = 0; p < players; p++) {
			hands[p] = new ArrayList<PistiCard>();
			taken[p] = new ArrayList<PistiCard>();
		}
		pistis = new int[players];
		pistiPoints = new int[players];
	}

	/** Shuffles a full deck, puts four cards on the table and deals four to each player. */
	public void start(Random random) {
		for (String suit : PistiCard.SUITS)
			for (int value = 1; value <= 13; value++)
				deck.add(new PistiCard(suit, value));
		Collections.shuffle(deck, random);
		for (int i = 0; i < 4; i++)
			pile.add(deck.remove(0));
		deal();
	}

	private void deal() {
		for (ArrayList<PistiCard> hand : hands)
			for (int i = 0; i < 4 && !deck.isEmpty(); i++)
				hand.add(deck.remove(0));
	}

	public PistiCard top() {
		return pile.isEmpty() ? null : pile.get(pile.size() - 1);
	}

	private boolean handsEmpty() {
		for (ArrayList<PistiCard> hand : hands)
			if (!hand.isEmpty())
				return false;
		return true;
	}

	public boolean isOver() {
		return deck.isEmpty() && handsEmpty();
	}

	/**
	 * The player whose turn it is plays the card at index of the hand. A card of the top card's
	 * rank, or a Jack on a non-empty pile, takes the pile; taking a single card by rank is a Pisti
	 * (20 for a Jack on a Jack, else 10). When all hands are empty, four more are dealt each, or
	 * with the deck out the pile goes to the last taker. Returns PLAYED, TAKEN or PISTI.
	 */
	public int play(int index) {
		int player = turn;
		PistiCard card = hands[player].remove(index);
		PistiCard top = top();
		pile.add(card);
		int result = PLAYED;
		if (top != null && (top.getValue() == card.getValue() || card.getValue() == JACK)) {
			result = TAKEN;
			if (pile.size() == 2 && top.getValue() == card.getValue()) {
				result = PISTI;
				pistis[player]++;
				pistiPoints[player] += card.getValue() == JACK ? 20 : 10;
			}
			taken[player].addAll(pile);
			pile.clear();
			lastTaker = player;
		}
		turn = (turn + 1) % players;
		if (handsEmpty()) {
			if (!deck.isEmpty()) {
				deal();
			} else if (lastTaker >= 0) {
				taken[lastTaker].addAll(pile);
				pile.clear();
			}
		}
		return result;
	}

	/** The computer's card: one that takes if any (same rank first, then a Jack), else not a Jack. */
	public int choose() {
		ArrayList<PistiCard> hand = hands[turn];
		PistiCard top = top();
		for (int i = 0; top != null && i < hand.size(); i++)
			if (hand.get(i).getValue() == top.getValue())
				return i;
		for (int i = 0; top != null && i < hand.size(); i++)
			if (hand.get(i).getValue() == JACK)
				return i;
		for (int i = 0; i < hand.size(); i++)
			if (hand.get(i).getValue() != JACK)
				return i;
		return 0;
	}

	public int side(int player) {
		return partnership ? player % 2 : player;
	}

	private int cards(int side) {
		int count = 0;
		for (int p = 0; p < players; p++)
			if (side(p) == side)
				count += taken[p].size();
		return count;
	}

	/**
	 * Each Ace and Jack 1, the two of clubs 2, the ten of diamonds 3, the Pistis, and 3 for the
	 * side with the most cards.
	 */
	public int score(int side) {
		int points = side == best(false) ? 3 : 0;
		for (int p = 0; p < players; p++) {
			if (side(p) != side)
				continue;
			for (PistiCard card : taken[p])
				if (card.getValue() == 1 || card.getValue() == JACK)
					points++;
			if (new PurchaseFilter("clubs").getValues(taken[p]).contains("2"))
				points += 2;
			if (new PurchaseFilter("diamonds").getValues(taken[p]).contains("10"))
				points += 3;
			points += pistiPoints[p];
		}
		return points;
	}

	/** The side with the highest score, or -1 on a tie. */
	public int winner() {
		return best(true);
	}

	private int best(boolean byScore) {
		int best = -1, high = -1;
		for (int side = 0; side < (partnership ? 2 : players); side++) {
			int value = byScore ? score(side) : cards(side);
			if (value > high) {
				high = value;
				best = side;
			} else if (value == high) {
				best = -1;
			}
		}
		return best;
	}

	public String toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("players", players).put("partnership", partnership).put("bet", bet).put("pot", pot)
				.put("turn", turn).put("lastTaker", lastTaker).put("deck", toArray(deck)).put("pile", toArray(pile));
		JSONArray handArray = new JSONArray(), takenArray = new JSONArray();
		JSONArray pistiArray = new JSONArray(), pointArray = new JSONArray();
		for (int p = 0; p < players; p++) {
			handArray.put(toArray(hands[p]));
			takenArray.put(toArray(taken[p]));
			pistiArray.put(pistis[p]);
			pointArray.put(pistiPoints[p]);
		}
		return json.put("hands", handArray).put("taken", takenArray).put("pistis", pistiArray)
				.put("pistiPoints", pointArray).toString();
	}

	public static PistiTable fromJson(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		PistiTable table = new PistiTable(json.getInt("players"), json.getBoolean("partnership"),
				json.getLong("bet"), json.getLong("pot"));
		table.turn = json.getInt("turn");
		table.lastTaker = json.getInt("lastTaker");
		fromArray(json.getJSONArray("deck"), table.deck);
		fromArray(json.getJSONArray("pile"), table.pile);
		for (int p = 0; p < table.players; p++) {
			fromArray(json.getJSONArray("hands").getJSONArray(p), table.hands[p]);
			fromArray(json.getJSONArray("taken").getJSONArray(p), table.taken[p]);
			table.pistis[p] = json.getJSONArray("pistis").getInt(p);
			table.pistiPoints[p] = json.getJSONArray("pistiPoints").getInt(p);
		}
		return table;
	}

	private static JSONArray toArray(ArrayList<PistiCard> cards) {
		JSONArray array = new JSONArray();
		for (PistiCard card : cards)
			array.put(card.toString());
		return array;
	}

	private static void fromArray(JSONArray array, ArrayList<PistiCard> cards) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			String[] parts = array.getString(i).split(":");
			cards.add(new PistiCard(parts[0], Integer.parseInt(parts[1])));
		}
	}
}
