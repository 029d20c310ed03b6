/*
 * Declares named int result codes as compile-time constants with no behavior. Because each is a
 * constant expression, javac copies the value into every class that reads it, so changing a number
 * here takes effect elsewhere only after those classes are recompiled. Names ending in _ALT repeat
 * the value of their base name, so the two always compare equal.
 */
package sg.bigo.svcapi;

public final class ResultCodes {
  public static final int CODE_200 = 200;
  /**
   * CODE_200_ALT has the same value as CODE_200, so code that maps a number back to a name cannot
   * tell the two apart.
   */
  public static final int CODE_200_ALT = 200;
  public static final int CODE_201 = 201;
  public static final int CODE_202 = 202;
  public static final int CODE_204 = 204;
  /**
   * Declared after CODE_204 but equal to CODE_202, so the fields are not in strict numeric order.
   */
  public static final int CODE_202_ALT = 202;
  public static final int CODE_300 = 300;
  public static final int CODE_301 = 301;
  public static final int CODE_302 = 302;
  public static final int CODE_308 = 308;
  public static final int CODE_309 = 309;
  public static final int CODE_400 = 400;
  public static final int CODE_401 = 401;
  public static final int CODE_403 = 403;
  public static final int CODE_404 = 404;
  public static final int CODE_405 = 405;
  public static final int CODE_406 = 406;
  public static final int CODE_407 = 407;
  public static final int CODE_408 = 408;
  public static final int CODE_409 = 409;
  public static final int CODE_414 = 414;
  public static final int CODE_415 = 415;
  public static final int CODE_416 = 416;
  public static final int CODE_417 = 417;
  public static final int CODE_418 = 418;
  public static final int CODE_419 = 419;
  public static final int CODE_420 = 420;
  public static final int CODE_421 = 421;
  public static final int CODE_431 = 431;
  public static final int CODE_432 = 432;
  public static final int CODE_434 = 434;
  public static final int CODE_453 = 453;
  public static final int CODE_500 = 500;
  /**
   * A switch that lists both a base name and its _ALT twin as case labels fails to compile with a
   * duplicate case label, so only one of each pair may appear.
   */
  public static final int CODE_500_ALT = 500;
  public static final int CODE_501 = 501;
  public static final int CODE_502 = 502;
  public static final int CODE_504 = 504;
  public static final int CODE_505 = 505;
  public static final int CODE_505_ALT = 505;
  public static final int CODE_506 = 506;
  public static final int CODE_507 = 507;
  public static final int CODE_508 = 508;
  public static final int CODE_509 = 509;
  public static final int CODE_510 = 510;
  public static final int CODE_511 = 511;
  public static final int CODE_512 = 512;
  public static final int CODE_513 = 513;
  public static final int CODE_521 = 521;
  /**
   * From CODE_521 to CODE_525, four of the five values carry a second _ALT name and 523 has none,
   * so a lookup table keyed by value ends up with fewer entries than there are fields.
   */
  public static final int CODE_521_ALT = 521;
  public static final int CODE_522 = 522;
  public static final int CODE_522_ALT = 522;
  public static final int CODE_523 = 523;
  public static final int CODE_524 = 524;
  public static final int CODE_524_ALT = 524;
  public static final int CODE_525 = 525;
  public static final int CODE_525_ALT = 525;
  public static final int CODE_526 = 526;
  public static final int CODE_527 = 527;
  public static final int CODE_528 = 528;
  public static final int CODE_529 = 529;
  public static final int CODE_530 = 530;
  public static final int CODE_531 = 531;
  public static final int CODE_532 = 532;
  public static final int CODE_533 = 533;
  public static final int CODE_534 = 534;
  public static final int CODE_550 = 550;
  public static final int CODE_551 = 551;
  public static final int CODE_552 = 552;
  public static final int CODE_553 = 553;
  public static final int CODE_554 = 554;
  public static final int CODE_555 = 555;
  public static final int CODE_556 = 556;
  public static final int CODE_557 = 557;
  public static final int CODE_558 = 558;
  public static final int CODE_559 = 559;
  public static final int CODE_580 = 580;
  public static final int CODE_599 = 599;
  public static final int CODE_650 = 650;
  public static final int CODE_788 = 788;
  /**
   * Numbering jumps from 788 to 1016, with no names for the values in between.
   */
  public static final int CODE_1016 = 1016;
  public static final int CODE_1017 = 1017;
  public static final int CODE_1018 = 1018;
  public static final int CODE_1019 = 1019;
  public static final int CODE_1020 = 1020;
  public static final int CODE_1021 = 1021;
  public static final int CODE_1022 = 1022;
  public static final int CODE_1023 = 1023;
  public static final int CODE_1024 = 1024;
  public static final int CODE_1029 = 1029;
  public static final int CODE_1030 = 1030;
  public static final int CODE_1031 = 1031;
  public static final int CODE_1032 = 1032;
  public static final int CODE_1033 = 1033;
  /**
   * The largest values lie above 11000, and every code here is positive and fits in a short, since
   * the maximum, 11105, is below 32767.
   */
  public static final int CODE_11000 = 11000;
  public static final int CODE_11001 = 11001;
  public static final int CODE_11101 = 11101;
  public static final int CODE_11102 = 11102;
  public static final int CODE_11103 = 11103;
  public static final int CODE_11104 = 11104;
  public static final int CODE_11105 = 11105;
}
