/*
 * Runs a tap-driven dialogue game. A tap on the character picks a random line set for the current
 * tendency, btn_next steps through its lines, and the end of each set may raise progress by one.
 * At progress 20, 40, 60 and 80 a question appears; each answer raises COMMENT_STEP and shifts
 * tendency_chun or tendency_yan, which getTendency turns into the tier or ending that picks texts,
 * faces, background and music. A GameThread ticks once a second and, through mHandler on the UI
 * thread, shows a short wait line after the screen has sat idle. State is written to mConfig as it
 * changes and on pause, and setControl either resets it or reads it back.
 */
package com.ixmevex.togetherlive;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class GameActivity extends AdmsActivity {

    // 레이아웃 구분
    private static final int LAY_QUESTION = 1;
    private static final int LAY_DIALOG = 2;
    private static final int LAY_INIT_DIALOG_AND_BUTTON = 3;
    private static final int LAY_PROLOGUE = 4;
    private static final int LAY_WAIT_DIALOG = 5;

    /**
     * Indexes into Question_Str and Answer_Str. At progress 80 setQuestions uses FIFTH on the chun
     * path and FOURTH on the yan path, so only one of these two is ever asked in a game.
     */
    private static final int QUESTION_FIRST = 0;    //첫번째 질문
    private static final int QUESTION_SECOND = 1;   //두번째 질문
    private static final int QUESTION_THIRD = 2;    //세번째 질문
    private static final int QUESTION_FOURTH = 3;   //네번째 질문
    private static final int QUESTION_FIFTH = 4;    //마지막 질문

    /**
     * getTendency returns these values, and setRandomNum stores them in save_bg, which is saved as
     * SAVE_BG and read by setBackground, so renumbering them changes what a saved game restores.
     * Zero is none of them and means no tier matched.
     */
    private static final int DIALOG_NORMAL = 1;
    private static final int DIALOG_A_LITTLE_CHUN = 2;
    private static final int DIALOG_MEDIUM_CHUN = 3;
    private static final int DIALOG_BIG_CHUN = 4;
    private static final int DIALOG_A_LITTLE_YAN = 11;
    private static final int DIALOG_MEDIUM_YAN = 5;
    private static final int DIALOG_BIG_YAN = 6;
    private static final int DIALOG_HAPPY_ENDING = 7;
    private static final int DIALOG_SAD_ENDING = 8;
    private static final int DIALOG_BAD_ENDING = 9;
    private static final int DIALOG_NORMAL_ENDING = 10;

    /**
     * Null when no loop runs; StartGame creates at most one thread and StopGame clears the
     * reference.
     */
    GameThread gThread;
    /**
     * Read by GameThread on every tick; once it is false the loop ends after its current
     * one-second sleep.
     */
    private boolean GameStart;      //for game loop

    private int dialog_tendency;

    /**
     * btn_next raises COMMENT_ORDER and ends the set once it reaches COMMENT_LENGTH. A new set
     * starts by resetting the order to 0, as setRandomNum and setQuestions do; for example, a
     * 3-line set shows orders 0, 1 and 2, and the third tap ends it.
     */
    private int COMMENT_ORDER;      //Comment order for number of sentence of diary
    private int COMMENT_LENGTH;     //Comment length for checking end of diary comment
    int comment_Rnum;              //random comment number(large category)
    int save_bg;
    int tendency;

    //Layout
    LinearLayout bg;                // LinearLayout for background image
    LinearLayout lay_percent, lay_infinity;
    ImageView percent1, percent2, month, day, character;          // ImageView for character
    TextView question, dialog;  // TextView for question, dialog
    LinearLayout lay_answer;        // LinearLayout for answer button
    Button answer1, answer2, answer3;     // Button for answer in default setting
    ImageButton btn_next;           // Button for next dialog

    /**
     * True while a line set, a question or the prologue is on screen. GameThread reads it to hold
     * the idle count, and a tap on the character is ignored while it is set.
     */
    private boolean onDialog;

    /**
     * Index 0 is the plain background, 1 is used by BIG_YAN, BAD_ENDING and changeBGM, and 2 by
     * SAD_ENDING.
     */
    int[] background_resource = {R.drawable.background_normal, R.drawable.background_little_yan, R.drawable.background_very_yan};
    /**
     * Digit images indexed 0 to 9 by setProgressDisplay.
     */
    int[] num_resource = {R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4, R.drawable.num5, R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9};

    /**
     * Face indexes from the Comment face tables, prologue_face and Comment.wait_time_face select
     * entries from these arrays, so each index must be below the length of the array its tier
     * uses: 5 here, 11 for chun, and 10 for yan and yan_jin.
     */
    int[] character_normal = {R.drawable.normal1, R.drawable.normal2, R.drawable.normal3,R.drawable.normal4, R.drawable.normal5};
    int[] character_a_little = {
        R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4,
        R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8,
        R.drawable.c9, R.drawable.c10, R.drawable.c11, R.drawable.y1,
        R.drawable.y2,R.drawable.y3, R.drawable.y4, R.drawable.y5,
        R.drawable.y6,R.drawable.y7, R.drawable.y8, R.drawable.y9,R.drawable.y10
    };
    int[] character_chun = {
        R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4,
        R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8,
        R.drawable.c9, R.drawable.c10, R.drawable.c11
    };
    int[] character_yan = {
        R.drawable.y1, R.drawable.y2,R.drawable.y3, R.drawable.y4, R.drawable.y5,
        R.drawable.y6,R.drawable.y7, R.drawable.y8, R.drawable.y9,R.drawable.y10
    };
    int[] character_yan_jin = {
        R.drawable.jin1, R.drawable.jin2, R.drawable.jin3, R.drawable.jin4,
        R.drawable.jin5, R.drawable.jin6, R.drawable.jin7, R.drawable.jin8,
        R.drawable.jin9,R.drawable.jin10
    };

    String[]  comment                           //아래와 같은 구문 존재
            = {
            "안녕?",
            "오빠...",
            "어딜 봐!!",
            "변태오빠!",
            "어딜 만져!",
            "그만 봐..",
            "부끄럽다..",
            "가지마",
            "죽어!",
            "어디가..?",
            "...",
            "제발 그만 사라져!"
    };


    //prologue
    private boolean prologue = true;
    String[] prologue_comment
            = {
            "딩동",
            "누구세요",
            "오빠 나 왔어 문열어",
            "누구시죠?",
            "아.. 살고 싶으면 빨리 문 열어라..",
            "'철컥'",
            "뭐했길래 문을 늦게 열어!",
            "남자의 세계를 묻는건 실례란다."
    };
    /**
     * One entry per prologue_comment line: -1 hides the character and any other value indexes
     * character_normal. setDisplay indexes both arrays by COMMENT_ORDER, so they must stay the
     * same length.
     */
    int[] prologue_face = {
            -1, -1, -1, -1, -1, -1, 1, 1
    };

    // 질문
    String[] Question_Str = {
            "오빠.. 나 오늘 바뀐거 없어?",
            "내가 오빠를 위해서 컴퓨터에 있는 야동 다 지웠어~!\n잘했지?",
            "오빠.. 여자친구 있어?",
            "오빠는 목숨보다 소중한게 있어?",
            "우..우연히 영화표 생겼는데 보러갈래..?"
    };

    // 선택지
    String[][] Answer_Str = {
            {"매니큐어", "잘 모르겠는데?", "음... 가슴 크기?"},
            {"화를 낸다.", "화는 나지만 용서 한다.", "잘했다고 칭찬 한다."},
            {"그런 건 이 세상에 없어", "썸타는 사람은 있어", "어떻게 알았어?"},
            {"아니, 내가 제일 소중해.", "잘 모르겠어", "있지.. 바로 너"},
            {"싫어", "그럴까?", "그..그래! 나도 딱히 할 일 없어서 가는 것 뿐이야!"}
    };

    //더미
    String[] Dummy_Question_Str = {
            "오빠는 내가 예쁜 것 같아?",
            "내 이름은 뭘까~요~?",
            "내가 자주 가는 유머커뮤니티는 어디일까요~?",
            "오빠는 무슨색을 좋아해?",
            "무슨 커피 타줄까?",
            "부자가 되면 뭘 하고 싶어?",
            "이 게임 친구들한테 소개해줄거야?",
            "라면 엔딩 봤어?",
            "오빠는 육식, 초식중에 뭐가 더 좋아?"
    };

    //더미
    String[][] Dummy_Answer_Str = {
            {"아니. 전혀.", "봐줄만 한 것 같아.", "완전 예쁘지~!"},
            {"알게뭐야", "애슐리잖아", "정원이잖아"},
            {"웃사", "헤헤케케웃사", "ㅎㅎㅋㅋ웃사"},
            {"빨강색", "하얀색", "보라색"},
            {"아메리카노", "커피는 믹스지", "에스프레소 샷 추가"},
            {"결혼", "세계일주", "지구를 사버리고 싶어"},
            {"당연하지!", "미쳤냐", "음.. 생각좀 해볼게.."},
            {"아니", "응", "그런 것도 있었나"},
            {"육식계", "초식계", "음..다른거 있잖아..그거"}
    };

    // 히든 질문
    String[] Hidden_Question_Str = {
            "오빠.. 라면 먹으러 올래?"
    };

    // 히든 선택지
    String[] Hidden_Answer_Str = {
            "지금 당장 갈게.",
            "지금 차 시동 건다.",
            "너나 많이 먹어라."
    };

    /**
     * Set by setDummyQuestions. Any answer then only clears it and closes the question, leaving
     * progress, COMMENT_STEP and both scores unchanged.
     */
    private boolean isDummyQuestion = false;
    /**
     * Set by setHiddenQuestions. Answers 1 and 2 clear it, and answer 3 passes it on to goEnding,
     * where it changes which ending screen is opened.
     */
    private boolean isHiddenEnding = false;

    /**
     * Chooses horror_bgm over default_bgm and is saved as SAVE_BGM; it is only cleared when a
     * new game starts.
     */
    private boolean horrorBGM;
    private boolean isNew = false;

    /**
     * Replaced by set_BGM and set to null by release_BGM, which is why the lifecycle methods check
     * it for null.
     */
    private MediaPlayer BGM_Player;


    /**
     * Raised only by setTendency, which saves both scores at once. tendency_chun matters only at
     * step 4, where it separates the normal ending from the happy one.
     */
    private int tendency_chun;
    /**
     * Any value above 0 moves every later tier, after-answer set and face set to the yan side.
     */
    private int tendency_yan;
    /**
     * Runs from 0 to 100 and is raised one at a time by progressEvent, or set straight to 100 from
     * 99 for bad and normal endings, so it cannot step over 20, 40, 60 or 80. At 100
     * selectNextStep goes to the ending.
     */
    int progress;

    /**
     * Counts the milestone questions answered, from 0 to 4. getTendency uses it as the tier, and
     * btn_next compares it with progress / 20 to tell whether the question at a milestone has been
     * answered; for example, at progress 40 a value of 2 means it has been answered.
     */
    private int COMMENT_STEP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setControl looks up views, so it must run after setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        setControl();

    }



    @Override
    protected void setControl(){
        // Every tap is routed through mClickButton. The state is then loaded or reset before
        // music, the tick thread and the prologue start, because each of those reads it.
        super.setControl();

        bg = (LinearLayout)findViewById(R.id.middle);
        lay_percent = (LinearLayout)findViewById(R.id.lay_percent);
        lay_infinity = (LinearLayout)findViewById(R.id.lay_infinity);
        percent1 = (ImageView)findViewById(R.id.percent1);
        percent2 = (ImageView)findViewById(R.id.percent2);
        month = (ImageView)findViewById(R.id.month);
        day = (ImageView)findViewById(R.id.day);
        character = (ImageView)findViewById(R.id.character);
        question = (TextView)findViewById(R.id.question);
        dialog = (TextView)findViewById(R.id.dialog);
        lay_answer = (LinearLayout)findViewById(R.id.lay_answer);
        btn_next = (ImageButton)findViewById(R.id.btn_next);

        answer1 = (Button)findViewById(R.id.btn_answer1);
        answer2 = (Button)findViewById(R.id.btn_answer2);
        answer3 = (Button)findViewById(R.id.btn_answer3);

        character.setOnClickListener(mClickButton);
        btn_next.setOnClickListener(mClickButton);
        answer1.setOnClickListener(mClickButton);
        answer2.setOnClickListener(mClickButton);
        answer3.setOnClickListener(mClickButton);

        // Starts with every panel hidden; prologue switches to its own layout later in this
        // method.
        changeLayout(LAY_INIT_DIALOG_AND_BUTTON);

        GameStart = true;

        onDialog = false;

        Intent intent = getIntent();

        // A true IS_NEW extra starts from scratch. Otherwise state comes from mConfig, written
        // by onPause, setTendency, setRandomNum and setDisplay.
        isNew = intent.getBooleanExtra(IS_NEW, false);

        if(isNew){
            prologue = true;
            progress = 0;
            save_bg = 0;
            COMMENT_STEP = 0;
            tendency_chun = 0;
            tendency_yan = 0;
            horrorBGM = false;
            // Saved now, so a continue before the first answer or talk does not bring back the
            // last game's chun, yan and background.
            setTendency(-1);
            setSharedPreferences(mConfig, SAVE_BG, save_bg);
            character.setBackgroundResource(R.drawable.normal1);
        }
        else{

            prologue = false;
            // Every default here matches the value a new game sets, so a missing key behaves like
            // a fresh start.
            progress = mConfig.getInt(PROGRESS, 0);
            save_bg = mConfig.getInt(SAVE_BG, 0);
            COMMENT_STEP = mConfig.getInt(COMMENTSTEP, 0);
            tendency_chun = mConfig.getInt(SAVE_CHUN, 0);
            tendency_yan = mConfig.getInt(SAVE_YAN, 0);
            horrorBGM = mConfig.getBoolean(SAVE_BGM, false);
            // A game closed during the after-answer lines was saved at the milestone it already
            // answered; take the step those lines would have taken, so the question is not asked
            // again.
            if ((progress == 20 || progress == 40 || progress == 60 || progress == 80) && COMMENT_STEP == progress / 20)
                progressEvent();
            int faceNum = mConfig.getInt(SAVE_FACE_NUM, 0);
            // Shows the first image of the restored tier's set before any tap.
            setCharacterImage(getTendency(), faceNum);
        }

        set_BGM();

        // Must be 0 before prologue, which reads prologue_comment at this index.
        COMMENT_ORDER = 0;

        // setBackground applies the save_bg that was loaded or reset above.
        setProgressDisplay();
        days = 4;
        setBackground();


        // The tick thread starts before the prologue. The prologue sets onDialog, which holds the
        // idle count at 7 until the prologue ends.
        StartGame();
        prologue(prologue);
    }

    /**
     * Creates a new looping player for the track that horrorBGM selects and starts it at once.
     * changeBGM releases the old player before calling this.
     */
    public void set_BGM(){
        if(horrorBGM){
            BGM_Player = MediaPlayer.create(this, R.raw.horror_bgm);
        }
        else{
            BGM_Player = MediaPlayer.create(this, R.raw.default_bgm);
        }
        BGM_Player.setLooping(true);
        BGM_Player.setVolume(getBgmVolume(), getBgmVolume());
        BGM_Player.start();
    }

    /**
     * Releases the player and sets the field to null, so a second call and the null checks in
     * onResume and onPause do nothing.
     */
    public void release_BGM(){
        if(BGM_Player != null){
            BGM_Player.pause();
            BGM_Player.release();
            BGM_Player = null;

        }

    }

    /**
     * Switches to the horror track and background index 1. It runs at step 3 when tendency_yan is
     * above 0 and at step 4 for answer 1, and each call restarts the track from its start because
     * a new player is made.
     */
    public void changeBGM(){
        if(!horrorBGM)
            horrorBGM = true;
        bg.setBackgroundResource(background_resource[1]);
        release_BGM();
        set_BGM();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a player that exists and is paused.
        if(BGM_Player != null)
            if(!BGM_Player.isPlaying())
                BGM_Player.start();
    }

    @Override
    protected void onPause() {
        // Saves the music choice, progress and COMMENT_STEP. Tendency, background and face are
        // written when they change; together these are the values setControl reads back.
        super.onPause();
        if(BGM_Player != null)
            if(BGM_Player.isPlaying())
                BGM_Player.pause();

        // horrorBGM is saved here and in onDestroy, not at the moment changeBGM sets it.
        setSharedPreferences(mConfig, SAVE_BGM, horrorBGM);

        setSharedPreferences(mConfig, PROGRESS, progress);
        setSharedPreferences(mConfig, COMMENTSTEP, COMMENT_STEP);
    }

    @Override
    protected void onDestroy() {
        // Saves the same values as onPause, then ends the tick loop.
        super.onDestroy();
        if(BGM_Player != null)
            release_BGM();

        setSharedPreferences(mConfig, SAVE_BGM, horrorBGM);

        setSharedPreferences(mConfig, PROGRESS, progress);
        setSharedPreferences(mConfig, COMMENTSTEP, COMMENT_STEP);

        if(gThread != null)
            StopGame();
    }

    /**
     * A single listener serves the character, btn_next and the three answer buttons.
     */
    View.OnClickListener mClickButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.character:
                    // A tap during a set or question is ignored. While a wait line shows, onDialog
                    // is false, so a tap replaces it with a new set. The
                    // LAY_INIT_DIALOG_AND_BUTTON message gives a fresh idle count of 5 to 7
                    // seconds.
                    if(!onDialog) {
                        mHandler.sendEmptyMessage(LAY_INIT_DIALOG_AND_BUTTON);
                        COMMENT_ORDER = 0;
                        // setRandomNum runs first, so comment_num and the background match the
                        // tier that selectNextStep will show.
                        setRandomNum();
                        selectNextStep();
                    }
                    break;
                case R.id.btn_next:
                    COMMENT_ORDER++;

                    // Still inside the set. At a milestone selectNextStep only ever shows the
                    // question, so any multi-line set there is the after-answer lines. Passing the
                    // stored index back keeps it unchanged: at step 1 indexes 0 to 2 map to
                    // themselves, and at later steps no button number matches an index of 3 or
                    // more.
                    if (COMMENT_ORDER < COMMENT_LENGTH) {
                        //진행도가 20 or 40 or 60 or 80일 경우 답변 후 대사 유지
                        if (progress == 20 || progress == 40 || progress == 60 || progress == 80)
                            setAnswerAfterComment(AnswerAfterCommentnum);
                        else
                            setDisplay();
                    }
                    // 대사 종료
                    else {
                        // The set is finished; hide everything, then decide whether progress
                        // moves.
                        changeLayout(LAY_INIT_DIALOG_AND_BUTTON);

                        //엔딩이 확정되고 진행도가 99일 경우 진행도를 100으로 설정
                        if (((getTendency() == DIALOG_BAD_ENDING || getTendency() == DIALOG_NORMAL_ENDING) && progress == 99)) {
                            // Bad and normal endings go from 99 to 100 at the end of the next set.
                            // Other tiers at 99 still depend on the 1-in-4 chance in
                            // increaseProgress.
                            progress = 100;
                        } else {
                            // At a milestone progressEvent adds 1 once its question is answered, so
                            // the same question is not asked again; the wait line can end here too
                            // and leaves it. Elsewhere the step has a 1-in-4 chance.
                            if (progress == 20 || progress == 40 || progress == 60 || progress == 80) {
                                if (COMMENT_STEP == progress / 20)
                                    progressEvent();
                            }
                            else
                                increaseProgress();
                        }
                        // Clearing prologue here ends the prologue after its last line. Because
                        // progress 0 is not a milestone, the end of the prologue also gets the
                        // 1-in-4 chance.
                        setProgressDisplay();
                        prologue = false;
                    }
                    break;

                case R.id.btn_answer1:
                    // Dummy and hidden questions are checked before milestone handling, and each
                    // answer button repeats this order.
                    if(isDummyQuestion){
                        isDummyQuestion = false;
                        changeLayout(LAY_INIT_DIALOG_AND_BUTTON);
                    }
                    else if(isHiddenEnding){
                        // Moving 95 to 96 means selectNextStep, which offers the hidden question
                        // only at 95, cannot offer it again.
                        progressEvent();
                        setProgressDisplay();
                        isHiddenEnding = false;
                        changeLayout(LAY_INIT_DIALOG_AND_BUTTON);
                    }
                    else {
                        // COMMENT_STEP is raised before getTendency and setAnswerAfterComment read
                        // it, so both see the step this answer completes.
                        setProgressDisplay();
                        COMMENT_STEP += 1;
                        // Answer 1 at step 4 adds 50 to yan; for example, chun 3 and yan 0 become
                        // yan 50, which getTendency maps to BAD_ENDING, and the horror music
                        // starts.
                        if(COMMENT_STEP==4) {
                            setTendency(50);
                            changeBGM();
                        } else setTendency(0);
                        // At step 3, any earlier yan answer switches the music. Answer 1 raised
                        // chun, not yan, so only earlier answers count here.
                        if(COMMENT_STEP == 3 && tendency_yan>0) {
                            changeBGM();
                        }
                        setAnswerAfterComment(0);
                    }
                    break;

                case R.id.btn_answer2:
                    if(isDummyQuestion){
                        isDummyQuestion = false;
                        changeLayout(LAY_INIT_DIALOG_AND_BUTTON);
                    }
                    else if(isHiddenEnding){
                        progressEvent();
                        setProgressDisplay();
                        isHiddenEnding = false;
                        changeLayout(LAY_INIT_DIALOG_AND_BUTTON);
                    }
                    else {
                        setProgressDisplay();
                        COMMENT_STEP += 1;
                        // Answer 2 adds 1 to yan except at step 4. There, with yan 0 it adds 1 to
                        // chun, which stays at most 4 and so gives the normal ending; with yan
                        // above 0 it adds 101, for example 2 + 101 = 103, which is the sad ending.
                        if(COMMENT_STEP==4  && tendency_yan==0) {
                            setTendency(0);
                        } else if(COMMENT_STEP==4 && tendency_yan > 0) {
                            setTendency(100);
                        } else setTendency(1);
                        // At step 3 answer 2 has just raised tendency_yan, so yan is above 0 and
                        // the music always changes.
                        if(COMMENT_STEP == 3 && tendency_yan>0) {
                            changeBGM();
                        }
                        setAnswerAfterComment(1);
                    }
                    break;

                case R.id.btn_answer3:
                    if(isDummyQuestion){
                        isDummyQuestion = false;
                        changeLayout(LAY_INIT_DIALOG_AND_BUTTON);
                    }
                    else if(isHiddenEnding){
                        // Hidden answer 3 goes straight to goEnding with isHiddenEnding still set.
                        goEnding();
                    }
                    else {
                        setProgressDisplay();
                        COMMENT_STEP += 1;
                        // At step 4 with yan 0, all earlier answers were answer 1, so chun is 3
                        // and 3 + 10 = 13 gives the happy ending. With yan above 0 it adds 50, for
                        // example 1 + 50 = 51, which is the bad ending.
                        if(COMMENT_STEP==4  && tendency_yan==0) {
                            setTendency(10);
                        } else if(COMMENT_STEP==4 && tendency_yan > 0) {
                            setTendency(50);
                        } else setTendency(1);
                        if(COMMENT_STEP == 3 && tendency_yan>0) {
                            changeBGM();
                        }
                        setAnswerAfterComment(2);
                    }
                    break;
            }
        }
    };

    int days;
    private static final long WEEK_MILLIS = 604800000L;
    /**
     * Seconds left on the wait line, or -1 when none is running. The loop sends LAY_DIALOG on any
     * tick where it is 0 and the count is not held.
     */
    private int waitTime;
    /**
     * Idle seconds left before the wait line appears, or -1 while it runs. GameThread holds it at
     * 7 during a set, and the handler resets it to 5 to 7.
     */
    private int checkIdleTime = 7;
    int comment_num;

    private Random r = new Random();

    /**
     * Index into Comment.after_answer_face and after_answer_comment. It is kept across btn_next
     * taps but is not saved.
     */
    private int AnswerAfterCommentnum;

    //for AFK event
    Handler mHandler = new Handler() {
        // Runs on the UI thread, so it may change views that GameThread must not touch. The
        // message codes reuse the layout constants: LAY_QUESTION opens the wait line, LAY_DIALOG
        // closes it, and LAY_INIT_DIALOG_AND_BUTTON only restarts the idle count.
        @Override
        public void handleMessage(Message msg) {
            //idleTime이 0이 되면 대기시간 다이얼로그 표시
            if(msg.what == LAY_QUESTION) {
                //대기시간 설정 후 대기 다이얼로그 표시
                checkIdleTime = -1;
                // nextInt(3) + 3 gives a wait of 3 to 5 seconds.
                waitTime = r.nextInt(3)+3;

                changeLayout(LAY_WAIT_DIALOG);
                setWaitTimeDialog();
            }
            //대기시간이 끝나면 실행되는 이벤트
            else if(msg.what == LAY_DIALOG){
                changeLayout(LAY_INIT_DIALOG_AND_BUTTON);
                // Waits 5 to 7 seconds before the next wait line.
                checkIdleTime = r.nextInt(3)+5;
                waitTime = -1;
            }
            //대기시간 재설정
            else if(msg.what == LAY_INIT_DIALOG_AND_BUTTON) {
                checkIdleTime = r.nextInt(3)+5;
            }
        }
    };


    //Game Thread
    class GameThread extends Thread {

        int count = 0;

        @Override
        public void run() {
            // Each pass sleeps one second. With no set on screen, it counts checkIdleTime down and
            // posts LAY_QUESTION at 0; while checkIdleTime is -1, it counts waitTime down and
            // posts LAY_DIALOG at 0. The thread changes only counters and posts messages.
            super.run();

            // 게임이 종료되는 조건이 되기전까지 계속해서 실행됩니다.
            while(GameStart) {
                try {
                    Thread.sleep(1000);
                    // 게임을 진행합니다.
                    if(!onDialog) {
                        if (checkIdleTime > 0) checkIdleTime--;
                        else if (checkIdleTime == 0) mHandler.sendEmptyMessage(LAY_QUESTION);
                        else if (checkIdleTime == -1) waitTime--;
                        if (waitTime == 0) mHandler.sendEmptyMessage(LAY_DIALOG);
                    }
                    else {
                        checkIdleTime = 7;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged, and the loop keeps going while GameStart is true.
                    e.printStackTrace();
                }
            } // end of while()
        } // end of run()

        // 게임을 종료하기 위한 메서드
        public synchronized void stopGameThread() {
            GameStart = false;
        }
    } // end of GameThread inner class


    private void StartGame() {
        // Starts a thread only if none is running, so repeated calls never start a second loop.
        if(gThread == null) {

            GameStart = true;
            gThread = new GameThread();
            gThread.start();
        }
    }

    private void StopGame(){
        // Clears the flag and drops the reference; the thread ends by itself after its current
        // sleep.
        if(gThread != null){
            gThread.stopGameThread();
            gThread = null;
        }
    }

    /**
     * LAY_QUESTION, LAY_DIALOG and LAY_PROLOGUE set onDialog. LAY_WAIT_DIALOG shows the same views
     * as LAY_DIALOG but leaves onDialog false, so the wait keeps counting and the character stays
     * tappable. LAY_PROLOGUE also hides the character. Any other value changes nothing.
     */
    public void changeLayout(int layout) {

            if (layout == LAY_QUESTION) {
                dialog.setVisibility(View.INVISIBLE);
                question.setVisibility(View.VISIBLE);
                lay_answer.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.INVISIBLE);
                onDialog = true;
            }
            else if (layout == LAY_DIALOG) {
                dialog.setVisibility(View.VISIBLE);
                question.setVisibility(View.INVISIBLE);
                lay_answer.setVisibility(View.INVISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                onDialog = true;
            }
            else if (layout == LAY_WAIT_DIALOG) {
                dialog.setVisibility(View.VISIBLE);
                question.setVisibility(View.INVISIBLE);
                lay_answer.setVisibility(View.INVISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                onDialog = false;
            }
            else if (layout == LAY_INIT_DIALOG_AND_BUTTON) {
                dialog.setVisibility(View.INVISIBLE);
                question.setVisibility(View.INVISIBLE);
                lay_answer.setVisibility(View.INVISIBLE);
                btn_next.setVisibility(View.INVISIBLE);
                onDialog = false;
        }
            else if (layout == LAY_PROLOGUE) {
            dialog.setVisibility(View.VISIBLE);
            question.setVisibility(View.INVISIBLE);
            lay_answer.setVisibility(View.INVISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            // Only this layout hides the character. setDisplay shows it again when a prologue line
            // has a face.
            character.setVisibility(View.INVISIBLE);
            onDialog = true;
        }
    }


    public void setBackground(){
        // Maps the saved tier to a background: BIG_YAN and BAD_ENDING use index 1, SAD_ENDING uses
        // index 2, and any other value uses index 0, including the 0 of a new game.
        if (save_bg == DIALOG_BIG_YAN || save_bg == DIALOG_BAD_ENDING)
            bg.setBackgroundResource(background_resource[1]);
        else if (save_bg == DIALOG_SAD_ENDING)
            bg.setBackgroundResource(background_resource[2]);
        else
            bg.setBackgroundResource(background_resource[0]);

    }


    public void setRandomNum(){
        // Each bound must equal the number of sets in the matching Comment table that setDisplay
        // reads; for example, nextInt(49) gives 0 to 48 for normal_comment. If getTendency returns
        // 0, no case matches, and comment_num and save_bg keep their old values.
        COMMENT_ORDER = 0;
        switch (getTendency()) {
            case DIALOG_NORMAL:
                comment_num = r.nextInt(49);
                save_bg = DIALOG_NORMAL;
                break;
            case DIALOG_A_LITTLE_CHUN:
                comment_num = r.nextInt(22);
                save_bg = DIALOG_A_LITTLE_CHUN;
                break;
            case DIALOG_MEDIUM_CHUN:
                comment_num = r.nextInt(31);
                save_bg = DIALOG_MEDIUM_CHUN;
                break;
            case DIALOG_BIG_CHUN:
                comment_num = r.nextInt(31);
                save_bg = DIALOG_BIG_CHUN;
                break;
            case DIALOG_MEDIUM_YAN:
                comment_num = r.nextInt(35);
                save_bg = DIALOG_MEDIUM_YAN;
                break;
            case DIALOG_BIG_YAN:
                comment_num = r.nextInt(48);
                save_bg = DIALOG_BIG_YAN;
                bg.setBackgroundResource(background_resource[1]);
                break;
            case DIALOG_HAPPY_ENDING:
                comment_num = r.nextInt(31);
                save_bg = DIALOG_HAPPY_ENDING;
                bg.setBackgroundResource(background_resource[0]);
                break;
            case DIALOG_SAD_ENDING:
                comment_num = r.nextInt(21);
                save_bg = DIALOG_SAD_ENDING;
                bg.setBackgroundResource(background_resource[2]);
                break;
            case DIALOG_BAD_ENDING:
                comment_num = r.nextInt(25);
                save_bg = DIALOG_BAD_ENDING;
                bg.setBackgroundResource(background_resource[1]);
                break;
            case DIALOG_NORMAL_ENDING:
                comment_num = r.nextInt(31);
                save_bg = DIALOG_NORMAL_ENDING;
                bg.setBackgroundResource(background_resource[0]);
                break;
            case DIALOG_A_LITTLE_YAN:
                comment_num = r.nextInt(19);
                save_bg = DIALOG_A_LITTLE_YAN;
                break;
        }

        // Saved here so that a restart restores the same background.
        setSharedPreferences(mConfig, SAVE_BG, save_bg);
        setBackground();
    }

    public void prologue(boolean prologue){
        // Shows only the first prologue line, and only while the flag is set; btn_next shows the
        // rest through setDisplay. Setting COMMENT_LENGTH to 8 makes the tap after the eighth line
        // end the prologue.
        if(prologue) {
            COMMENT_LENGTH = prologue_comment.length;
            character.setVisibility(View.INVISIBLE);
            changeLayout(LAY_PROLOGUE);
            dialog.setText(prologue_comment[COMMENT_ORDER]);
        }
    }

    public void increaseProgress(){
        // 1/4 확률로 진행도 증가
        int roll = r.nextInt(4);

        if (roll == 0 && progress < 100)
            progressEvent();
    }

    private void progressEvent(){
        // Adds one and calls showInterstitialView on reaching a multiple of 10 below 100. For
        // example, 29 to 30 calls it, but 99 to 100 does not.
        progress++;
        if(progress < 100 && ((progress % 10) == 0))
            showInterstitialView();
    }

    public void setProgressDisplay(){
        // Below 100 it shows two digits; for example, 47 shows num4 and then num7. At 100 the
        // infinity panel replaces the digits only for bad and normal endings; for other tiers the
        // digits stay as they were.
        if(progress < 100) {
            lay_percent.setVisibility(View.VISIBLE);
            lay_infinity.setVisibility(View.INVISIBLE);

            percent1.setBackgroundResource(num_resource[progress / 10]);
            percent2.setBackgroundResource(num_resource[progress % 10]);
        }
        else if (getTendency() == DIALOG_BAD_ENDING || getTendency() == DIALOG_NORMAL_ENDING) {
            if (progress == 100) {
                lay_percent.setVisibility(View.INVISIBLE);
                lay_infinity.setVisibility(View.VISIBLE);
            }
        }
        Log.i(TAG, "progress = " + progress);
    }

    public void setDays(){
        if (progress != 21 && progress != 41 && progress != 61 && progress == 81) {
        }
    }

    public void setQuestions(int progress){
        // Resetting the order makes the after-answer lines start at their first entry.
        // COMMENT_STEP is 3 by the time progress reaches 80, so the tier is BIG_CHUN or BIG_YAN
        // and one of the two branches always applies.
        COMMENT_ORDER = 0;
        if(progress == 20){
            question.setText(Question_Str[QUESTION_FIRST]);
            answer1.setText(Answer_Str[QUESTION_FIRST][0]);
            answer2.setText(Answer_Str[QUESTION_FIRST][1]);
            answer3.setText(Answer_Str[QUESTION_FIRST][2]);
        }
        else if(progress == 40){
            question.setText(Question_Str[QUESTION_SECOND]);
            answer1.setText(Answer_Str[QUESTION_SECOND][0]);
            answer2.setText(Answer_Str[QUESTION_SECOND][1]);
            answer3.setText(Answer_Str[QUESTION_SECOND][2]);
        }
        else if(progress == 60){
            question.setText(Question_Str[QUESTION_THIRD]);
            answer1.setText(Answer_Str[QUESTION_THIRD][0]);
            answer2.setText(Answer_Str[QUESTION_THIRD][1]);
            answer3.setText(Answer_Str[QUESTION_THIRD][2]);
        }
        else if(progress == 80){
            if(getTendency() == DIALOG_BIG_CHUN || getTendency() == DIALOG_MEDIUM_CHUN) {
                question.setText(Question_Str[QUESTION_FIFTH]);
                answer1.setText(Answer_Str[QUESTION_FIFTH][0]);
                answer2.setText(Answer_Str[QUESTION_FIFTH][1]);
                answer3.setText(Answer_Str[QUESTION_FIFTH][2]);
            }
            else if(getTendency() == DIALOG_MEDIUM_YAN || getTendency() == DIALOG_BIG_YAN) {
                question.setText(Question_Str[QUESTION_FOURTH]);
                answer1.setText(Answer_Str[QUESTION_FOURTH][0]);
                answer2.setText(Answer_Str[QUESTION_FOURTH][1]);
                answer3.setText(Answer_Str[QUESTION_FOURTH][2]);
            }
        }
    }

    public void setDummyQuestions() {
        // nextInt(9) matches the 9 entries of Dummy_Question_Str and Dummy_Answer_Str.
        int select = r.nextInt(9);
        isDummyQuestion = true;

        question.setText(Dummy_Question_Str[select]);
        answer1.setText(Dummy_Answer_Str[select][0]);
        answer2.setText(Dummy_Answer_Str[select][1]);
        answer3.setText(Dummy_Answer_Str[select][2]);
    }

    public void setHiddenQuestions() {
        // There is only one hidden question; what its three answers do is decided in mClickButton.
        isHiddenEnding = true;

        question.setText(Hidden_Question_Str[0]);
        answer1.setText(Hidden_Answer_Str[0]);
        answer2.setText(Hidden_Answer_Str[1]);
        answer3.setText(Hidden_Answer_Str[2]);
    }

    public void goEnding(){
        // 해피엔딩
        if (getTendency() == DIALOG_HAPPY_ENDING && !isHiddenEnding) {
            Intent intent = new Intent(this, HappyEnding.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // 새드엔딩
        else if (getTendency() == DIALOG_SAD_ENDING) {
            Intent intent = new Intent(this, SadEnding.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // 배드엔딩, 노멀엔딩은 대사 계속 출력
        else if (getTendency() == DIALOG_BAD_ENDING || getTendency() == DIALOG_NORMAL_ENDING) {
            changeLayout(LAY_DIALOG);
            setDisplay();
        }

        else if(isHiddenEnding) {
            isHiddenEnding = false;

            Intent intent = new Intent(this, HiddenEnding.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }
    }

    // 현재 단계와 성향 수치로 대화 성향 결정
    public int getTendency() {
        // Step 0 is NORMAL. Steps 1 to 3 give the chun tier while tendency_yan is 0 and the yan
        // tier once it is above 0. At step 4 the scores setTendency can reach fall into a single
        // case: yan 0 with chun 1 to 4 is NORMAL_ENDING, chun 13 is HAPPY, yan 50 to 53 is BAD,
        // and yan 102 to 104 is SAD. Values that match no case return 0.
        int tendency_type = 0;
        switch (COMMENT_STEP) {
            case 0:
                tendency_type = DIALOG_NORMAL;
                break;
            case 1:
                if (tendency_yan == 0)
                    tendency_type = DIALOG_A_LITTLE_CHUN;
                else if (tendency_yan > 0)
                    tendency_type = DIALOG_A_LITTLE_YAN;
                break;
            case 2:
                if (tendency_yan == 0)
                    tendency_type = DIALOG_MEDIUM_CHUN;
                else if (tendency_yan > 0)
                    tendency_type = DIALOG_MEDIUM_YAN;
                break;
            case 3:
                if (tendency_yan == 0)
                    tendency_type = DIALOG_BIG_CHUN;
                else if (tendency_yan > 0)
                    tendency_type = DIALOG_BIG_YAN;
                break;
            case 4:
                if(tendency_yan == 0 && tendency_chun < 10)
                    tendency_type = DIALOG_NORMAL_ENDING;
                else if (tendency_yan == 0 && tendency_chun > 10)
                    tendency_type = DIALOG_HAPPY_ENDING;
                else if (tendency_yan > 49 && tendency_yan < 100)
                    tendency_type = DIALOG_BAD_ENDING;
                else if (tendency_yan > 100)
                    tendency_type = DIALOG_SAD_ENDING;
                break;
        }
        return tendency_type;
    }
    public void setCharacterImage(int saveTendency, int num){
        // Shows the first image of the set a tier uses; for example, SAD_ENDING uses
        // character_yan_jin[0].
        switch(saveTendency){
            case DIALOG_NORMAL:
                character.setBackgroundResource(character_normal[0]);
                break;
            case DIALOG_A_LITTLE_CHUN:
                character.setBackgroundResource(character_chun[0]);
                break;
            case DIALOG_MEDIUM_CHUN:
                character.setBackgroundResource(character_chun[0]);
                break;
            case DIALOG_BIG_CHUN:
                character.setBackgroundResource(character_chun[0]);
                break;
            case DIALOG_MEDIUM_YAN:
                character.setBackgroundResource(character_yan[0]);
                break;
            case DIALOG_BIG_YAN:
                character.setBackgroundResource(character_yan[0]);
                break;
            case DIALOG_HAPPY_ENDING:
                character.setBackgroundResource(character_chun[0]);
                break;
            case DIALOG_SAD_ENDING:
                character.setBackgroundResource(character_yan_jin[0]);
                break;
            case DIALOG_BAD_ENDING:
                character.setBackgroundResource(character_yan[0]);
                break;
            case DIALOG_NORMAL_ENDING:
                character.setBackgroundResource(character_chun[0]);
                break;
            case DIALOG_A_LITTLE_YAN:
                character.setBackgroundResource(character_yan[0]);
                break;
        }
    }
    public void setWaitTimeDialog(){
        // Uses the same random index for the line and its face, so Comment.wait_time_comment and
        // wait_time_face need at least 5 entries. A COMMENT_LENGTH of 1 makes the next btn_next
        // tap end the line, whatever COMMENT_ORDER holds.
        int num = r.nextInt(5);
        COMMENT_LENGTH = 1;
        switch(getTendency()){
            case DIALOG_NORMAL:
                character.setBackgroundResource(character_normal[Comment.wait_time_face[num]]);
                break;
            case DIALOG_A_LITTLE_CHUN:
                character.setBackgroundResource(character_chun[Comment.wait_time_face[num]]);
                break;
            case DIALOG_MEDIUM_CHUN:
                character.setBackgroundResource(character_chun[Comment.wait_time_face[num]]);
                break;
            case DIALOG_BIG_CHUN:
                character.setBackgroundResource(character_chun[Comment.wait_time_face[num]]);
                break;
            case DIALOG_MEDIUM_YAN:
                character.setBackgroundResource(character_yan[Comment.wait_time_face[num]]);
                break;
            case DIALOG_BIG_YAN:
                character.setBackgroundResource(character_yan[Comment.wait_time_face[num]]);
                break;
            case DIALOG_HAPPY_ENDING:
                character.setBackgroundResource(character_chun[Comment.wait_time_face[num]]);
                break;
            case DIALOG_SAD_ENDING:
                character.setBackgroundResource(character_yan_jin[Comment.wait_time_face[num]]);
                break;
            case DIALOG_BAD_ENDING:
                character.setBackgroundResource(character_yan[Comment.wait_time_face[num]]);
                break;
            case DIALOG_NORMAL_ENDING:
                character.setBackgroundResource(character_chun[Comment.wait_time_face[num]]);
                break;
            case DIALOG_A_LITTLE_YAN:
                character.setBackgroundResource(character_yan[Comment.wait_time_face[num]]);
                break;
        }
        dialog.setText(Comment.wait_time_comment[num]);
    }

    /**
     * In the prologue, a face of -1 hides the character. Otherwise the tendency picks a Comment
     * table whose comment and face entries for comment_num must have the same length; the face
     * index is saved as SAVE_FACE_NUM for restoring.
     */
    public void setDisplay(){
        // COMMENT_LENGTH is set again on every call, so btn_next compares against the set that is
        // actually on screen.
        if(prologue){
            COMMENT_LENGTH = prologue_comment.length;

            if(prologue_face[COMMENT_ORDER] == -1)
                character.setVisibility(View.INVISIBLE);
            else{
                character.setVisibility(View.VISIBLE);
                character.setBackgroundResource(character_normal[prologue_face[COMMENT_ORDER]]);
            }
            dialog.setText(prologue_comment[COMMENT_ORDER]);
        }
        else {
            // The tier here must be the one setRandomNum used to bound comment_num. Both read
            // getTendency, which changes only when an answer moves COMMENT_STEP, and answers never
            // come in the middle of a set.
            switch (getTendency()) {

                case DIALOG_NORMAL:
                    COMMENT_LENGTH = Comment.normal_comment[comment_num].length;
                    dialog.setText(Comment.normal_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_normal[Comment.normal_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.normal_face[comment_num][COMMENT_ORDER]);
                    break;
                case DIALOG_A_LITTLE_CHUN:
                    COMMENT_LENGTH = Comment.a_little_chun_comment[comment_num].length;
                    dialog.setText(Comment.a_little_chun_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_chun[Comment.a_little_chun_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.a_little_chun_face[comment_num][COMMENT_ORDER]);
                    break;
                case DIALOG_MEDIUM_CHUN:
                    COMMENT_LENGTH = Comment.medium_chun_comment[comment_num].length;
                    dialog.setText(Comment.medium_chun_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_chun[Comment.medium_chun_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.medium_chun_face[comment_num][COMMENT_ORDER]);

                    break;
                case DIALOG_BIG_CHUN:
                    COMMENT_LENGTH = Comment.big_chun_comment[comment_num].length;
                    dialog.setText(Comment.big_chun_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_chun[Comment.big_chun_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.big_chun_face[comment_num][COMMENT_ORDER]);
                    break;
                case DIALOG_MEDIUM_YAN:
                    COMMENT_LENGTH = Comment.medium_yan_comment[comment_num].length;
                    dialog.setText(Comment.medium_yan_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_yan[Comment.medium_yan_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.medium_yan_face[comment_num][COMMENT_ORDER]);
                    break;
                case DIALOG_BIG_YAN:
                    COMMENT_LENGTH = Comment.big_yan_comment[comment_num].length;
                    dialog.setText(Comment.big_yan_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_yan[Comment.big_yan_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.big_yan_face[comment_num][COMMENT_ORDER]);
                    break;


                case DIALOG_NORMAL_ENDING:
                    COMMENT_LENGTH = Comment.normal_ending_comment[comment_num].length;
                    dialog.setText(Comment.normal_ending_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_chun[Comment.normal_ending_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.normal_ending_face[comment_num][COMMENT_ORDER]);
                    break;

                case DIALOG_HAPPY_ENDING:
                    COMMENT_LENGTH = Comment.happy_ending_comment[comment_num].length;
                    dialog.setText(Comment.happy_ending_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_chun[Comment.happy_ending_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.happy_ending_face[comment_num][COMMENT_ORDER]);
                    break;
                case DIALOG_SAD_ENDING:
                    COMMENT_LENGTH = Comment.sad_ending_comment[comment_num].length;
                    dialog.setText(Comment.sad_ending_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_yan_jin[Comment.sad_ending_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.sad_ending_face[comment_num][COMMENT_ORDER]);
                    break;
                case DIALOG_BAD_ENDING:
                    COMMENT_LENGTH = Comment.bad_ending_comment[comment_num].length;
                    dialog.setText(Comment.bad_ending_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_yan[Comment.bad_ending_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.bad_ending_face[comment_num][COMMENT_ORDER]);

                    break;
                case DIALOG_A_LITTLE_YAN:
                    COMMENT_LENGTH = Comment.a_little_yan_comment[comment_num].length;
                    dialog.setText(Comment.a_little_yan_comment[comment_num][COMMENT_ORDER]);
                    character.setBackgroundResource(character_yan[Comment.a_little_yan_face[comment_num][COMMENT_ORDER]]);
                    setSharedPreferences(mConfig, SAVE_FACE_NUM, Comment.a_little_yan_face[comment_num][COMMENT_ORDER]);

                    break;
            }
        }
    }

    private void setTendency(int stats) {
        // Codes: 0 adds 1 to chun, 1 adds 1 to yan, 10 adds 10 to chun, 50 adds 50 to yan, and 100
        // adds 101 to yan. Any other code, such as the -1 from setControl, changes nothing but
        // still saves both scores.
        if (stats == 0) tendency_chun++;
        else if (stats == 1) tendency_yan++;
        else if (stats == 10) tendency_chun = tendency_chun + 10;
        else if (stats == 50) tendency_yan = tendency_yan + 50;
        else if (stats == 100) tendency_yan = tendency_yan + 101;

        setSharedPreferences(mConfig, SAVE_CHUN, tendency_chun);
        setSharedPreferences(mConfig, SAVE_YAN, tendency_yan);
    }


    //for click event for change layout
    public void selectNextStep(){
        // select is drawn once per tap. A value of 0 to 2 (3 in 20) opens the hidden question at
        // progress 95 when tendency_yan is 0, a value of 5 (1 in 20) opens a dummy question, and
        // any other value shows a line set. Milestones and progress 100 ignore it.
        int select = r.nextInt(20);

        if(progress == 20 || progress == 40 || progress == 60 || progress == 80) {
            changeLayout(LAY_QUESTION);
            setQuestions(progress);
        }

        else if(progress == 100)
            goEnding();
        else if (progress == 95 && tendency_yan == 0 && select < 3) {
            changeLayout(LAY_QUESTION);
            setHiddenQuestions();
        }
        else if(select == 5) {
            changeLayout(LAY_QUESTION);
            setDummyQuestions();
        }
        else{
            changeLayout(LAY_DIALOG);
            setDisplay();
        }
    }

    public void setAnswerAfterComment(int btn_num) {
        // Maps step, side and button to an after-answer set. Step 1 gives 0 to 2; steps 2 and 3
        // give 3 to 5 and 9 to 11 on the chun side, and 6 to 8 and 12 to 14 on the yan side; step
        // 4 gives 18 to 20 for chun and 15 to 17 for yan. tendency_yan already includes this
        // answer; for example, answer 2 at step 1 and then answer 1 at step 2 gives yan 1 and
        // index 6.
        changeLayout(LAY_DIALOG);

        if (COMMENT_STEP == 1) {
            if (btn_num == 0) AnswerAfterCommentnum = 0;
            if (btn_num == 1) AnswerAfterCommentnum = 1;
            if (btn_num == 2) AnswerAfterCommentnum = 2;
        }

        else if (COMMENT_STEP == 2) {
            if (tendency_yan < 1) {
                if (btn_num == 0) AnswerAfterCommentnum = 3;
                if (btn_num == 1) AnswerAfterCommentnum = 4;
                if (btn_num == 2) AnswerAfterCommentnum = 5;
            }
            else if (tendency_yan > 0) {
                if (btn_num == 0) AnswerAfterCommentnum = 6;
                if (btn_num == 1) AnswerAfterCommentnum = 7;
                if (btn_num == 2) AnswerAfterCommentnum = 8;
            }
        }

        else if (COMMENT_STEP == 3) {
            if (tendency_yan < 1) {
                if (btn_num == 0) AnswerAfterCommentnum = 9;
                if (btn_num == 1) AnswerAfterCommentnum = 10;
                if (btn_num == 2) AnswerAfterCommentnum = 11;
            }
            else if (tendency_yan > 0) {
                if (btn_num == 0) AnswerAfterCommentnum = 12;
                if (btn_num == 1) AnswerAfterCommentnum = 13;
                if (btn_num == 2) AnswerAfterCommentnum = 14;
            }
        }

        else if (COMMENT_STEP == 4) {
            if (tendency_yan < 1) {
                if (btn_num == 0) AnswerAfterCommentnum = 18;
                if (btn_num == 1) AnswerAfterCommentnum = 19;
                if (btn_num == 2) AnswerAfterCommentnum = 20;
            }
            else if (tendency_yan > 0) {
                if (btn_num == 0) AnswerAfterCommentnum = 15;
                if (btn_num == 1) AnswerAfterCommentnum = 16;
                if (btn_num == 2) AnswerAfterCommentnum = 17;
            }
        }

        // The length comes from the face table while the text comes from after_answer_comment, so
        // every row must be at least this long in both tables.
        COMMENT_LENGTH = Comment.after_answer_face[AnswerAfterCommentnum].length;

        // The face set follows the tier after this answer, so at step 4 the ending tier chooses
        // it; for example, SAD_ENDING uses character_yan_jin.
        switch (getTendency()) {
            case DIALOG_NORMAL:
                character.setBackgroundResource(character_normal[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_A_LITTLE_CHUN:
                character.setBackgroundResource(character_chun[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_MEDIUM_CHUN:
                character.setBackgroundResource(character_chun[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_BIG_CHUN:
                character.setBackgroundResource(character_chun[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_MEDIUM_YAN:
                character.setBackgroundResource(character_yan[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_BIG_YAN:
                character.setBackgroundResource(character_yan[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_HAPPY_ENDING:
                character.setBackgroundResource(character_chun[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_SAD_ENDING:
                character.setBackgroundResource(character_yan_jin[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_BAD_ENDING:
                character.setBackgroundResource(character_yan[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_NORMAL_ENDING:
                character.setBackgroundResource(character_chun[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
            case DIALOG_A_LITTLE_YAN:
                character.setBackgroundResource(character_yan[Comment.after_answer_face[AnswerAfterCommentnum][COMMENT_ORDER]]);
                break;
        }
        dialog.setText(Comment.after_answer_comment[AnswerAfterCommentnum][COMMENT_ORDER]);
    }
}
