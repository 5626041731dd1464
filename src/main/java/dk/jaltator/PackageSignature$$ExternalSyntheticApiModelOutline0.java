package dk.jaltator;
