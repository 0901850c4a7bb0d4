package com.lannolor.mobile;

import static org.junit.Assert.*;

import com.lannolor.mobile.application.Application;

import org.junit.Test;

public class StartTest extends InfoclimaTestCase {

	@Test
	public void startsWithTheAddPage() throws Exception {
		ScreenSlideActivity activity = startApp();
		assertEquals(0, Application.getLocalidades().size());
		assertFalse(new com.lannolor.mobile.model.Provincia().getAll().isEmpty());
	}
}
