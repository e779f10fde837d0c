/*
 * Checks the order in which the requirement form validates its fields, then a successful post that
 * shows up in the user's own post list. A second test covers submitting before the categories
 * load, an unusable reply and an unreachable server.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldeza.mayifind.userpost.ViewYourPostListActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Posting a requirement. */
public class PostYourRequirementTest extends AppTestCase {

	@Test
	public void theFormFillsItsSpinnersChecksEachFieldInOrderAndPosts() {
		loginUser();
		save("user_name", "");
		PostYourRequirement form = start(PostYourRequirement.class);
		Spinner categories = (Spinner) form.findViewById(R.id.spnrCategory);
		assertEquals(4, categories.getAdapter().getCount());
		assertEquals("Restaurants", categories.getAdapter().getItem(1).toString());

		// Each row sets one field, submits, and expects the message for the next field still
		// wrong. Cell 0 is a view id, or 0 for no change; cell 1 is the text or spinner index.
		Object[][] steps = { { 0, "", "Please Enter Name" }, { R.id.etName, "Asha", "Please select business type" },
				{ R.id.spnrCategory, 1, "Please Enter Mobile Number" },
				{ R.id.etMobile, "98765", "Invalid Mobile No.\nPlease enter a Valid No." },
				{ R.id.etMobile, "9876543210", "Please Enter E-Mail Address" },
				{ R.id.etEmail, "asha@mail", "Invalid email id format.\nPlease type a valid email id." },
				{ R.id.etEmail, "asha@mail.test", "Please Enter Address" },
				{ R.id.etAddress, "12 MG Road", "Please Enter Requirement" },
				{ R.id.etReq, "Need a birthday cake", "Please Select Terms and Conditions" } };
		// The email field is cleared so its check fires in its turn.
		type(form, R.id.etEmail, "");
		for (Object[] step : steps) {
			// R.id values are boxed Integers, so equals compares ids. The spinner row selects by
			// index and settles before submitting.
			if (step[0].equals(R.id.spnrCategory)) {
				categories.setSelection((Integer) step[1]);
				settle();
			} else if (!step[0].equals(0)) {
				type(form, (Integer) step[0], (String) step[1]);
			}
			click(form, R.id.btnSubmit);
			assertEquals(step[2], latestAlert());
		}
		Spinner subcategories = (Spinner) form.findViewById(R.id.spnrSubcategory);
		// Subcategory index 2 is Cafe. It is sent as subcat_id 12, with cat_id 1 for Restaurants.
		assertEquals("Cafe", subcategories.getAdapter().getItem(2).toString());
		subcategories.setSelection(2);
		settle();
		((CheckBox) form.findViewById(R.id.chkCondition)).setChecked(true);
		click(form, R.id.btnSubmit);
		settle();
		assertEquals("Your requirement successfully posted...", latestAlert());
		Map<String, String> sent = lastReceived("webservices/postRequirement_new.php");
		assertEquals("1", sent.get("cat_id"));
		assertEquals("12", sent.get("subcat_id"));
		assertEquals("Need a birthday cake", sent.get("message"));

		ViewYourPostListActivity myPosts = start(ViewYourPostListActivity.class);
		ListView posts = (ListView) myPosts.findViewById(R.id.businessListview);
		assertEquals(1, posts.getAdapter().getCount());
		// The post list joins category and subcategory with " : ".
		assertEquals("Restaurants : Cafe", text(row(posts, 0), R.id.txtCategory));
		assertEquals("Need a birthday cake", text(row(posts, 0), R.id.description));
	}

	@Test
	public void noPostBeforeTheCategoriesLoadAndNoneStoredWhenTheServerFails() throws Exception {
		loginUser();
		PostYourRequirement form = Robolectric.buildActivity(PostYourRequirement.class).setup().get();
		click(form, R.id.btnSubmit);
		// Submitting before any settle stops at the business type message.
		assertEquals("Please select business type", latestAlert());

		settle();
		((Spinner) form.findViewById(R.id.spnrCategory)).setSelection(1);
		settle();
		type(form, R.id.etMobile, "9876543210");
		type(form, R.id.etAddress, "12 MG Road");
		type(form, R.id.etReq, "Need a birthday cake");
		((CheckBox) form.findViewById(R.id.chkCondition)).setChecked(true);
		// An endpoint with no usable reply and then an unreachable URL both give the same message,
		// and the first stores no post.
		AppConstant.requirement_test = stub.baseUrl() + "webservices/none.php";
		click(form, R.id.btnSubmit);
		settle();
		assertEquals("Pleae try again later...", latestAlert());
		assertEquals(0, DBObject.getObject().getMyPost().size());

		// Dialogs are reset so the second read sees a new alert, not the earlier one with the same
		// text.
		ShadowAlertDialog.reset();
		AppConstant.requirement_test = unreachable();
		click(form, R.id.btnSubmit);
		settle();
		assertEquals("Pleae try again later...", latestAlert());
	}
}
