package com.obnozo.labimage.core.uadm.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.uadm.external.Messages;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.jupiter.api.Test;

/** The login command answers an error text, without a user name before asking any user database. */
class UadmLoginHandlerTest {

	@Test
	void loginWithoutUserNameIsRefused() throws Exception {
		Object answer = new UadmLoginHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, null));
		assertEquals(Messages.CommandHandlerUadmLogin_0, answer);
	}
}
