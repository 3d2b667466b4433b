/*
 * Holds a single title string and returns it through getText.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs;

public class Items {

	private String title;

	public Items(String title) {
		this.title = title;
	}

	public String getText() {
		return this.title;
	}

}
