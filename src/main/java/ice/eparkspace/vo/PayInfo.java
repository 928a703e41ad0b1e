package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * A payment to make: what is bought, its price in yuan and its description.
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = -3407985213577046120L;

	private String name;

	private float price;

	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
